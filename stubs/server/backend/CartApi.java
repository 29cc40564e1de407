// Stand-in for the app's backend: the paths of cart, addresses, checkout and payment (J15-J19, J35).
package backend;

class CartApi {

    static void register(Backend b, Store s) {
    }
}
