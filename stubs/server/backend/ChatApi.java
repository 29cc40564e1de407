// Stand-in for the app's backend: the paths of the message center and chat contacts (J13, J14, J48).
package backend;

class ChatApi {

    static void register(Backend b, Store s) {
    }
}
