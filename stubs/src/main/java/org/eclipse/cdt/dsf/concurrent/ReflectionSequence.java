/*
 * Stand-in for CDT's DSF reflection sequence (CDT is the host program). run() calls, one after
 * another on the executor, the @Execute methods named by getExecutionOrder(GROUP_TOP_LEVEL), each
 * with a request monitor of its own; the first error status ends the sequence with that status.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ReflectionSequence extends Sequence {
	public static final String GROUP_TOP_LEVEL = "GROUP_TOP_LEVEL";

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Execute {
	}

	public ReflectionSequence(DsfExecutor executor, RequestMonitor rm) {
		super(executor, rm);
	}

	protected abstract String[] getExecutionOrder(String group);

	@Override
	public void run() {
		runStep(getExecutionOrder(GROUP_TOP_LEVEL), 0);
	}

	private void runStep(final String[] steps, final int index) {
		if (index == steps.length) {
			getRequestMonitor().done();
			return;
		}
		RequestMonitor stepRm = new RequestMonitor(getExecutor(), null) {
			@Override
			protected void handleSuccess() {
				runStep(steps, index + 1);
			}

			@Override
			protected void handleFailure() {
				getRequestMonitor().done(getStatus());
			}
		};
		try {
			Method method = getClass().getMethod(steps[index], RequestMonitor.class);
			if (!method.isAnnotationPresent(Execute.class)) {
				throw new NoSuchMethodException(steps[index] + " is not an @Execute step");
			}
			method.invoke(this, stepRm);
		} catch (ReflectiveOperationException e) {
			getRequestMonitor().done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Step " + steps[index] + " failed", e));
		}
	}
}
