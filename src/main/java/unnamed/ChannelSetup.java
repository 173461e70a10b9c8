package unnamed;

/**
 * Called before a notification channel is made. A channel needs nothing set up first, so there is
 * nothing to do.
 */
public class ChannelSetup {

    public static void prepare() {
    }
}
