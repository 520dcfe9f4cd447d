/* Part of the stand-in back end (see StubServer): this module's actions, none yet. */
package stubserver;

class ReturnActions {
    static void register(StubServer s) {
    }
}
