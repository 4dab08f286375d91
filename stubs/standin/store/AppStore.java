/*
 * Stand-in for the app store's purchase service. No store can be reached here, so no product is
 * owned (unpaid) unless a test's own call to setPurchased says so; the app never calls it.
 */
package standin.store;

import java.util.HashSet;
import java.util.Set;

public final class AppStore
{
    private static final Set<String> purchased = new HashSet<String>();

    public static synchronized boolean isPurchased(String productId)
    {
        return purchased.contains(productId);
    }

    public static synchronized void setPurchased(String productId, boolean owned)
    {
        if (owned)
        {
            purchased.add(productId);
        }
        else
        {
            purchased.remove(productId);
        }
    }
}
