// Stand-in for the Tapsell Plus ad SDK: told when an ad has loaded or failed to.
package ir.tapsell.plus;

public abstract class AdRequestCallback {
    public abstract void response();

    public abstract void error(String message);
}
