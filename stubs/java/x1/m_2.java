// Stand-in for the mobile ads SDK's LoadAdError under its short name x1.m_2; LoadAdError extends it and carries the code.
package x1;

public abstract class m_2 {
}
