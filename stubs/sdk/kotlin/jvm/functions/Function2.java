// Stand-in for kotlin.jvm.functions.Function2 from kotlin-stdlib, which the Kakao SDK (itself not
// served by the package registry here) would bring: the type of its two-argument callbacks, which
// Java callers write as lambdas.
package kotlin.jvm.functions;

public interface Function2<P1, P2, R> {
	R invoke(P1 p1, P2 p2);
}
