/* Part of the stand-in back end (see StubServer): this module's actions, none yet. */
package stubserver;

class DeliveryActions {
    static void register(StubServer s) {
    }
}
