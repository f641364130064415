package kernel.math.stats.distribution;

/** The hypergeometric distribution: successes among n draws without replacement from N items, M of them successes. */
public class HypergeometricDistribution extends DiscreteDistribution {
    public HypergeometricDistribution(int N, int M, int n) {
        checkParameter(N > 0, "N", "> 0");
        checkParameter(M >= 0 && M <= N, "M", ">= 0 and <= N");
        checkParameter(n >= 0 && n <= N, "n", ">= 0 and <= N");
        dist = new org.apache.commons.math3.distribution.HypergeometricDistribution(N, M, n);
        name = "Hypergeometric";
        title = "Hypergeometric distribution, N = " + N + ", M = " + M + ", n = " + n;
        description = "p(k) = C(M,k)*C(N-M,n-k) / C(N,n)";
    }
}
