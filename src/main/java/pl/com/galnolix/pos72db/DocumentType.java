package pl.com.galnolix.pos72db;

import java.util.*;

import unnamed.*;
/**
 * NIE_ZAIMPLEMENTOWANO: zaślepka do napisania.
 */
public enum DocumentType {
    CANCEL_RECEIPT;


}
