// Stand-in for the mobile ads SDK's AdError under its short name x1.a_2; AdError extends it.
package x1;

public abstract class a_2 {
}
