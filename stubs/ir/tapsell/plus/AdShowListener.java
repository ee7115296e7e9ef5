// Stand-in for the Tapsell Plus ad SDK: told what a shown ad does; subclasses call super.
package ir.tapsell.plus;

public class AdShowListener {
    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onRewarded() {
    }

    public void onError(String message) {
    }
}
