// Stand-in for the maps SDK's OnMapReadyCallback (short name o3.e_2).
package o3;

public interface e_2 {
    /** onMapReady */
    void c(c_2 map);
}
