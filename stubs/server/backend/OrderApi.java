// Stand-in for the app's backend: the paths of orders, refunds and uploads (J20-J27).
package backend;

class OrderApi {

    static void register(Backend b, Store s) {
    }
}
