// Stand-in for the maps SDK's round line cap (short name q3.k_2).
package q3;

public class k_2 {
}
