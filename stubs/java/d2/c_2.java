// Stand-in for the mobile ads SDK's OnInitializationCompleteListener (short name d2.c_2).
package d2;

public interface c_2 {
    /** onInitializationComplete */
    void a(b_2 initializationStatus);
}
