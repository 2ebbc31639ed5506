/*
 * One of three factories checks a condition and stores the result. elseFail then throws through
 * Application.fail with the caller's message only when that result was false, so nothing fails
 * until elseFail is called.
 */
package org.tellarel.util;

import java.util.List;

import org.tellarel.application.Application;

/** An expectation that fails through Application when it does not hold. */
public class Expect {

	private final boolean holds;

	private Expect(boolean holds) {
		this.holds = holds;
	}

	public static Expect atLeast(int actual, int minimum) {
		return new Expect(actual >= minimum);
	}

	public static Expect size(List<?> list, int expected) {
		return new Expect(list.size() == expected);
	}

	public static Expect isTrue(boolean condition) {
		return new Expect(condition);
	}

	public void elseFail(String message) {
		if (!holds) {
			Application.fail(message);
		}
	}
}
