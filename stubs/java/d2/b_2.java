// Stand-in for the mobile ads SDK's InitializationStatus (short name d2.b_2): initialisation has completed.
package d2;

public class b_2 {
}
