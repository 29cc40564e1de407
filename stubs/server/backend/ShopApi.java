// Stand-in for the app's backend: the paths of home, search, shops, store and product screens (J05-J12).
package backend;

class ShopApi {

    static void register(Backend b, Store s) {
    }
}
