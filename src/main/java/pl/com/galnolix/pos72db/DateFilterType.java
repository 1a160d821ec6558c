package pl.com.galnolix.pos72db;

/**
 * Rodzaj filtra dat listy dokumentów: od dnia, między dniami, dziś, ostatnie n dni.
 */
public enum DateFilterType {
    FromDate, Beetwen, Today, LastDay
}
