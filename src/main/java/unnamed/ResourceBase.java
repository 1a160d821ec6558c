/*
 * Holds the name and cipher set by init, which must run before prepareStart, and the logger that
 * prepareStart takes from the start context. log writes nothing until prepareStart has stored that
 * logger.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Wspólna część zasobów serwera: nazwa, dziennik, przygotowanie do uruchomienia.
 */
public abstract class ResourceBase {

    private String memberName;
    private CipherUtil cipher;
    private AppLogger startLog;

    protected void init(String memberName, CipherUtil cipher) {
        this.memberName = memberName;
        this.cipher = cipher;
        // onInit runs after both fields are set, so an override can read them.
        onInit();
    }

    protected void onInit() {
    }

    public String getMemberName() {
        return memberName;
    }

    public String getLogPrefix() {
        return "[" + memberName + "]";
    }

    public void log(String s) {
        if (startLog != null) {
            startLog.log(Level.INFO, getLogPrefix() + " " + s);
        }
    }

    /** Sprawdza, że zasób zainicjowano, i zapamiętuje dziennik kontekstu uruchomienia. */
    protected void prepareStart(StartContext ctx) throws ResourceException {
        // A null field here means init was never called; the error is marked not recoverable.
        if (memberName == null || cipher == null) {
            throw new ResourceException("Zasób nie został zainicjowany", false);
        }
        startLog = ctx.getLogger();
    }
}
