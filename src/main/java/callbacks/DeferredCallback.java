package callbacks;

import com.evrivo.developmentkit.AuthenticationNotifier;
import com.evrivo.developmentkit.Vcard;

/**
 * An authentication result for one card, posted to the main looper by
 * app.utils.SharedUtils.postVcard (kind 7): the STiD SDK's authentication listeners get the card's
 * name and the result, as NFCService's AuthenticationNotifier hands them on. A card that could not
 * be looked up is null and reports a null name.
 */
public final class DeferredCallback implements Runnable {
    public final Vcard vcard;
    public final int result;
    public final int kind;

    public DeferredCallback(Vcard vcard, int result, int kind) {
        this.vcard = vcard;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                new AuthenticationNotifier(this.vcard != null ? this.vcard.getNameASCII() : null, this.result).run();
                return;
            default:
                throw new IllegalArgumentException("unknown kind " + this.kind);
        }
    }
}
