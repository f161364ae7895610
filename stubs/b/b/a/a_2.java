// Plain stand-in for a crash-reporting service (not rebuilt here).
package b.b.a;

public class a_2 {
    public a_2() {}
}
