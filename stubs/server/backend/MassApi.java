// Stand-in for the app's backend: the paths of the community: strategies, help requests, trips (J40-J47).
package backend;

class MassApi {

    static void register(Backend b, Store s) {
    }
}
