// Stand-in for kotlin.Unit from kotlin-stdlib, which the Kakao SDK (itself not served by the
// package registry here) would bring: the return type of its Kotlin callbacks. Java callers
// return null.
package kotlin;

public final class Unit {
	private Unit()
	{
	}
}
