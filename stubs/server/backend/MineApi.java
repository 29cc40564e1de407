// Stand-in for the app's backend: the paths of the Mine tab: account, identity, QR code, feedback, favourites, wallet, projects (J04, J28-J39).
package backend;

class MineApi {

    static void register(Backend b, Store s) {
    }
}
