package unnamed;

/**
 * Document numbers from a counter's format. Markers: {N} counter, {M} warehouse counter,
 * {P} position (register), {RRRR} year, {RR} two-digit year, {MM} month, {DD} day; other text
 * is kept.
 */
public class NumberFormats {

    public static FormatParams newParams() {
        return new FormatParams();
    }

    public static String format(String format, FormatParams p) {
        String s = format.replace("{N}", String.valueOf(p.counter)).replace("{M}", String.valueOf(p.counterMag))
                .replace("{P}", String.valueOf(p.position));
        if (p.date != null) {
            s = s.replace("{RRRR}", p.date.format("yyyy")).replace("{RR}", p.date.format("yy"))
                    .replace("{MM}", p.date.format("MM")).replace("{DD}", p.date.format("dd"));
        }
        return s;
    }
}
