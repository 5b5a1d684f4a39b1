/*
 * Moves a NumberSetting value, or a NumberSetting2 soft or hard limit, by one step and stores the
 * result only if it stays inside a bound. Each public method branches on the runtime boxed class
 * (Integer, Double, Float or Long). It combines the current number with a second number from the
 * setting and sends the result, with step 1, through a call site of type (double,int)double. It
 * then casts the result back, checks the bound and stores the value through a second call site
 * that returns the boxed type. Call sites are linked on first use by a bootstrap method on
 * AltDispatcher. They are cached in a shared atomic array of 49 cells, so only the first result
 * linked for a cell is ever used, and a cached linkage failure is rethrown on every later call.
 */
package app.bounds;

import app.bootstrap.alt.AltDispatcher;
import app.module.setting.impl.NumberSetting;
import app.module.setting.impl.NumberSetting2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Has only static members; its one piece of shared state is CallSiteLinkage.cells, which each
 * private helper reads, and fills on its first call.
 */
public class BoundedStepper
{
	/**
	 * Lowers a NumberSetting value by getFallback(), leaving it unchanged when the candidate falls
	 * below getMin(). A value of any other class, or a null value, matches no branch, so the
	 * method returns without doing anything.
	 */
	public static void stepDown(NumberSetting setting)
	{
		if (setting.getValue() instanceof Integer)
		{
			// The subtraction is done in int arithmetic and only then widened to double, so it
			// wraps on int overflow. Example: value 10 and fallback 2 send 8.0 with step 1. The
			// cast truncates toward zero, so a target result of 7.9 becomes 7 and -0.5 becomes 0;
			// NaN becomes 0 and out-of-range results saturate at the int limits.
			int previousValue = (int) BoundedStepper.stepDownIntScale(((Integer) setting.getValue()).intValue() - setting.getFallback().intValue(), 1);
			// Inclusive lower bound: a candidate equal to getMin() is stored, while one below it
			// is dropped and the old value stays.
			if (previousValue >= setting.getMin().intValue())
			{
				// Boxing goes through the call site in cell 2, so the stored Integer is whatever
				// object that target returns.
				setting.setValue(BoundedStepper.stepDownIntBox(previousValue));
			}

		} else if (setting.getValue() instanceof Double)
		{
			// Unboxes the Double and subtracts in double arithmetic; no cast is needed because the
			// call site already returns double.
			double previousValue = BoundedStepper.stepDownDoubleScale((Double) setting.getValue() - setting.getFallback().doubleValue(), 1);
			// Written as a negated less-than, so a NaN candidate, for which every comparison is
			// false, passes and is stored, and a candidate equal to getMin() passes too.
			if (!(previousValue < setting.getMin().doubleValue()))
			{
				setting.setValue(BoundedStepper.stepDownDoubleBox(previousValue));
			}

		} else if (setting.getValue() instanceof Float)
		{
			// The subtraction runs in float precision and is widened for the call, and the float
			// cast then rounds the double result to the nearest float before the bound check.
			float previousValue = (float) BoundedStepper.stepDownFloatScale((Float) setting.getValue() - setting.getFallback().floatValue(), 1);
			// Same negated comparison as the Double branch: inclusive bound, and NaN passes.
			if (!(previousValue < setting.getMin().floatValue()))
			{
				setting.setValue(BoundedStepper.stepDownFloatBox(previousValue));
			}

		} else if (setting.getValue() instanceof Long)
		{
			// The long difference is widened to double, so magnitudes above 2^53 lose low bits
			// before the call; the cast back truncates toward zero and saturates at Long.MIN_VALUE
			// or Long.MAX_VALUE.
			long previousValue = (long) BoundedStepper.stepDownLongScale((Long) setting.getValue() - setting.getFallback().longValue(), 1);
			// Inclusive lower bound checked in long arithmetic after the cast.
			if (previousValue >= setting.getMin().longValue())
			{
				setting.setValue(BoundedStepper.stepDownLongBox(previousValue));
			}
		}
	}

	/**
	 * Mirror of stepDown: it adds getFallback() instead of subtracting it, checks against getMax()
	 * instead of getMin(), and uses its own cells, 9 to 16.
	 */
	public static void stepUp(NumberSetting setting)
	{
		if (setting.getValue() instanceof Integer)
		{
			// Example: value 10 and fallback 2 send 12.0 with step 1, and a target result of 12.0
			// is stored only if getMax() is at least 12. The int addition wraps on overflow before
			// widening.
			int previousValue = (int) BoundedStepper.stepUpIntScale(((Integer) setting.getValue()).intValue() + setting.getFallback().intValue(), 1);
			// Inclusive upper bound: a candidate equal to getMax() is stored.
			if (previousValue <= setting.getMax().intValue())
			{
				setting.setValue(BoundedStepper.stepUpIntBox(previousValue));
			}

		} else if (setting.getValue() instanceof Double)
		{
			// Double addition with no narrowing cast, so the target's result is compared exactly
			// as returned.
			double previousValue = BoundedStepper.stepUpDoubleScale((Double) setting.getValue() + setting.getFallback().doubleValue(), 1);
			// The negated greater-than lets NaN through and accepts a candidate equal to getMax().
			if (!(previousValue > setting.getMax().doubleValue()))
			{
				setting.setValue(BoundedStepper.stepUpDoubleBox(previousValue));
			}

		} else if (setting.getValue() instanceof Float)
		{
			// Float addition, widened to double for the call, then rounded back to float by the
			// cast before the check.
			float previousValue = (float) BoundedStepper.stepUpFloatScale((Float) setting.getValue() + setting.getFallback().floatValue(), 1);
			if (!(previousValue > setting.getMax().floatValue()))
			{
				setting.setValue(BoundedStepper.stepUpFloatBox(previousValue));
			}

		} else if (setting.getValue() instanceof Long)
		{
			// Long addition widened to double; the cast back truncates and saturates at the long
			// range, as in stepDown.
			long previousValue = (long) BoundedStepper.stepUpLongScale((Long) setting.getValue() + setting.getFallback().longValue(), 1);
			if (previousValue <= setting.getMax().longValue())
			{
				setting.setValue(BoundedStepper.stepUpLongBox(previousValue));
			}
		}
	}

	/**
	 * Steps the soft limit or the hard limit of a NumberSetting2 down by getDefaultValue(). A
	 * stepped soft limit is checked only against getMinimum(), and a stepped hard limit only
	 * against the current soft limit; both bounds are inclusive and a failed check leaves the
	 * setting unchanged.
	 */
	public static void stepDownPair(NumberSetting2 setting, boolean stepSoftLimitInstead)
	{
		if (stepSoftLimitInstead)
		{
			// The branch follows the runtime class of the soft limit, while getDefaultValue() and
			// getMinimum() are converted to the same primitive with their intValue(),
			// doubleValue() and related calls.
			if (setting.getSoftLimit() instanceof Integer)
			{
				// Example: soft limit 5 and default 1 send 4.0 with step 1 to the call site in
				// cell 17; the int subtraction wraps on overflow.
				int previousValue = (int) BoundedStepper.stepDownSoftIntScale(((Integer) setting.getSoftLimit()).intValue() - setting.getDefaultValue().intValue(), 1);
				// Inclusive: a candidate equal to getMinimum() becomes the new soft limit.
				if (previousValue >= setting.getMinimum().intValue())
				{
					setting.setSoftLimit(BoundedStepper.stepDownSoftIntBox(previousValue));
				}

			} else if (setting.getSoftLimit() instanceof Double)
			{
				double softLimit = BoundedStepper.stepDownSoftDoubleScale((Double) setting.getSoftLimit() - setting.getDefaultValue().doubleValue(), 1);
				// The negated comparison lets a NaN soft limit through.
				if (!(softLimit < setting.getMinimum().doubleValue()))
				{
					setting.setSoftLimit(BoundedStepper.stepDownSoftDoubleBox(softLimit));
				}

			} else if (setting.getSoftLimit() instanceof Float)
			{
				// Float subtraction, widened for the call and rounded back to float by the cast.
				float previousValue = (float) BoundedStepper.stepDownSoftFloatScale((Float) setting.getSoftLimit() - setting.getDefaultValue().floatValue(), 1);
				if (!(previousValue < setting.getMinimum().floatValue()))
				{
					setting.setSoftLimit(BoundedStepper.stepDownSoftFloatBox(previousValue));
				}

			} else if (setting.getSoftLimit() instanceof Long)
			{
				// Long subtraction widened to double; large values lose precision before the cast
				// back.
				long previousValue = (long) BoundedStepper.stepDownSoftLongScale((Long) setting.getSoftLimit() - setting.getDefaultValue().longValue(), 1);
				if (previousValue >= setting.getMinimum().longValue())
				{
					setting.setSoftLimit(BoundedStepper.stepDownSoftLongBox(previousValue));
				}
			}

		} else
		{
			// The hard-limit branch dispatches on the runtime class of getHardLimit(); a hard
			// limit of any other class leaves the setting untouched.
			if (setting.getHardLimit() instanceof Integer)
			{
				int previousValue = (int) BoundedStepper.stepDownHardIntScale(((Integer) setting.getHardLimit()).intValue() - setting.getDefaultValue().intValue(), 1);
				// The lower bound here is the current soft limit, not getMinimum(). Example: hard
				// 8 and soft 7 accept a candidate of 7 but drop 6.
				if (previousValue >= setting.getSoftLimit().intValue())
				{
					setting.setHardLimit(BoundedStepper.stepDownHardIntBox(previousValue));
				}

			} else if (setting.getHardLimit() instanceof Double)
			{
				double previousValue = BoundedStepper.stepDownHardDoubleScale((Double) setting.getHardLimit() - setting.getDefaultValue().doubleValue(), 1);
				// The negated comparison accepts NaN and a candidate equal to the soft limit.
				if (!(previousValue < setting.getSoftLimit().doubleValue()))
				{
					setting.setHardLimit(BoundedStepper.stepDownHardDoubleBox(previousValue));
				}

			} else if (setting.getHardLimit() instanceof Float)
			{
				float previousValue = (float) BoundedStepper.stepDownHardFloatScale((Float) setting.getHardLimit() - setting.getDefaultValue().floatValue(), 1);
				// The cast rounds the result to float before it is compared with the soft limit.
				if (!(previousValue < setting.getSoftLimit().floatValue()))
				{
					setting.setHardLimit(BoundedStepper.stepDownHardFloatBox(previousValue));
				}

			} else if (setting.getHardLimit() instanceof Long)
			{
				long previousValue = (long) BoundedStepper.stepDownHardLongScale((Long) setting.getHardLimit() - setting.getDefaultValue().longValue(), 1);
				// The cast from double truncates and saturates at the long range before this
				// comparison.
				if (previousValue >= setting.getSoftLimit().longValue())
				{
					setting.setHardLimit(BoundedStepper.stepDownHardLongBox(previousValue));
				}
			}
		}
	}

	/**
	 * Mirror of stepDownPair that adds getDefaultValue(). A stepped soft limit is checked only
	 * against the current hard limit, and a stepped hard limit only against getMaximum(); both
	 * bounds are inclusive.
	 */
	public static void stepUpPair(NumberSetting2 setting, boolean stepSoftLimitInstead)
	{
		if (stepSoftLimitInstead)
		{
			if (setting.getSoftLimit() instanceof Integer)
			{
				// Example: soft 5, default 1 and hard limit 6 send 6.0; a target result of 6.0
				// passes the check because 6 is not above 6.
				int previousValue = (int) BoundedStepper.stepUpSoftIntScale(((Integer) setting.getSoftLimit()).intValue() + setting.getDefaultValue().intValue(), 1);
				// The soft limit may reach the hard limit but not pass it.
				if (previousValue <= setting.getHardLimit().intValue())
				{
					setting.setSoftLimit(BoundedStepper.stepUpSoftIntBox(previousValue));
				}

			} else if (setting.getSoftLimit() instanceof Double)
			{
				double softLimit = BoundedStepper.stepUpSoftDoubleScale((Double) setting.getSoftLimit() + setting.getDefaultValue().doubleValue(), 1);
				// The negated greater-than accepts NaN and a candidate equal to the hard limit.
				if (!(softLimit > setting.getHardLimit().doubleValue()))
				{
					setting.setSoftLimit(BoundedStepper.stepUpSoftDoubleBox(softLimit));
				}

			} else if (setting.getSoftLimit() instanceof Float)
			{
				float previousValue = (float) BoundedStepper.stepUpSoftFloatScale((Float) setting.getSoftLimit() + setting.getDefaultValue().floatValue(), 1);
				// The float cast rounds before the comparison, so a double result just above the
				// hard limit can round down to it and pass.
				if (!(previousValue > setting.getHardLimit().floatValue()))
				{
					setting.setSoftLimit(BoundedStepper.stepUpSoftFloatBox(previousValue));
				}

			} else if (setting.getSoftLimit() instanceof Long)
			{
				long previousValue = (long) BoundedStepper.stepUpSoftLongScale((Long) setting.getSoftLimit() + setting.getDefaultValue().longValue(), 1);
				// Long candidate after truncation and saturation, compared inclusively with the
				// hard limit.
				if (previousValue <= setting.getHardLimit().longValue())
				{
					setting.setSoftLimit(BoundedStepper.stepUpSoftLongBox(previousValue));
				}
			}

		} else
		{
			// The branch is chosen by the runtime class of the hard limit; the upper bound is
			// getMaximum().
			if (setting.getHardLimit() instanceof Integer)
			{
				int previousValue = (int) BoundedStepper.stepUpHardIntScale(((Integer) setting.getHardLimit()).intValue() + setting.getDefaultValue().intValue(), 1);
				// Inclusive: a candidate equal to getMaximum() is stored.
				if (previousValue <= setting.getMaximum().intValue())
				{
					setting.setHardLimit(BoundedStepper.stepUpHardIntBox(previousValue));
				}

			} else if (setting.getHardLimit() instanceof Double)
			{
				double previousValue = BoundedStepper.stepUpHardDoubleScale((Double) setting.getHardLimit() + setting.getDefaultValue().doubleValue(), 1);
				// NaN passes this negated check, as in the other Double branches.
				if (!(previousValue > setting.getMaximum().doubleValue()))
				{
					setting.setHardLimit(BoundedStepper.stepUpHardDoubleBox(previousValue));
				}

			} else if (setting.getHardLimit() instanceof Float)
			{
				float previousValue = (float) BoundedStepper.stepUpHardFloatScale((Float) setting.getHardLimit() + setting.getDefaultValue().floatValue(), 1);
				// Float candidate after rounding, compared inclusively with getMaximum().
				if (!(previousValue > setting.getMaximum().floatValue()))
				{
					setting.setHardLimit(BoundedStepper.stepUpHardFloatBox(previousValue));
				}

			} else if (setting.getHardLimit() instanceof Long)
			{
				long previousValue = (long) BoundedStepper.stepUpHardLongScale((Long) setting.getHardLimit() + setting.getDefaultValue().longValue(), 1);
				// Long candidate compared inclusively with getMaximum().
				if (previousValue <= setting.getMaximum().longValue())
				{
					setting.setHardLimit(BoundedStepper.stepUpHardLongBox(previousValue));
				}
			}
		}
	}

	/**
	 * Runs the call site in cell 0. On first use it links by calling the bootstrap handle with
	 * this class's lookup, the name "call", scaleType() and the extra arguments 0L and 1. The
	 * first site or LinkageError stored in the cell is used from then on.
	 */
	private static double stepDownIntScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null)
		{
			try
			{
				// bootstrapHandle() is called inside this try, so a LinkageError it rethrows is
				// also caught and then cached in this cell.
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				// Caching the error means later calls skip linking and rethrow this same error
				// from get().
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try
		{
			// invokeExact needs the static types to match the target exactly: double and int
			// arguments and a result cast to double. Changing either makes it throw
			// WrongMethodTypeException. getTarget() is read on every call, not stored once.
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			// Any throwable from the target, checked ones included, leaves unchanged through
			// pass(); the throw keyword here only satisfies the compiler.
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Looks up the static bootstrap method on AltDispatcher once and caches the handle in cell 1.
	 * Every call-site helper that is not yet linked goes through here, so one failed lookup makes
	 * each of them fail with the same cached error.
	 */
	private static MethodHandle bootstrapHandle()
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null)
		{
			try
			{
				// findStatic checks access from this class's lookup and needs a static method
				// whose type is exactly bootstrapType().
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", BoundedStepper.bootstrapType()), null);
			} catch (ReflectiveOperationException exception)
			{
				// Reflective failures are turned into the matching LinkageError before caching, so
				// get() can throw them without a checked exception.
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		// Returns the cached handle, or throws the cached error from get().
		return (MethodHandle) linked.get();
	}

	/**
	 * The bootstrap receives a lookup, a name, the requested type, then a long and an int, in the
	 * order site() passes them.
	 */
	private static MethodType bootstrapType()
	{
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class, int.class);
	}

	/**
	 * Used by each scale helper; they all link with the same extra arguments 0L and 1, but each
	 * keeps its own cell and links on its own.
	 */
	private static MethodType scaleType()
	{
		return MethodType.methodType(double.class, double.class, int.class);
	}

	/**
	 * Boxes an int through the call site in cell 2, linked with intBoxType() and extra arguments
	 * 1L and 1. The other int-box helpers repeat this in cells 10, 18, 26, 34 and 42.
	 */
	private static Integer stepDownIntBox(int value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.intBoxType(), 1L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		try
		{
			// The int argument and the Integer cast must match intBoxType() exactly for
			// invokeExact.
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * site() rejects a site whose target type differs from this (int)Integer type.
	 */
	private static MethodType intBoxType() {
		return MethodType.methodType(Integer.class, int.class);
	}

	/**
	 * Cell 3, with the same type and extra arguments as cell 0; used by the Double branch of
	 * stepDown.
	 */
	private static double stepDownDoubleScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 4, linked with doubleBoxType() and extra arguments 2L and 1; stepDown stores its return
	 * value as is.
	 */
	private static Double stepDownDoubleBox(double value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.doubleBoxType(), 2L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try
		{
			return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Requested type (double)Double for the four Double box helpers.
	 */
	private static MethodType doubleBoxType() {
		return MethodType.methodType(Double.class, double.class);
	}

	/**
	 * Cell 5, used by the Float branch of stepDown; the float difference arrives already widened
	 * to double.
	 */
	private static double stepDownFloatScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 6, linked with floatBoxType() and extra arguments 3L and 1; its argument has already
	 * been rounded to float by the caller's cast.
	 */
	private static Float stepDownFloatBox(float value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.floatBoxType(), 3L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try
		{
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Requested type (float)Float for the four Float box helpers.
	 */
	private static MethodType floatBoxType() {
		return MethodType.methodType(Float.class, float.class);
	}

	/**
	 * Cell 7, used by the Long branch of stepDown; the long difference arrives widened to double.
	 */
	private static double stepDownLongScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(7, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 8, linked with longBoxType() and extra arguments 4L and 1.
	 */
	private static Long stepDownLongBox(long value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.longBoxType(), 4L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(8, null, error);
			}
		}
		try
		{
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Requested type (long)Long for the four Long box helpers.
	 */
	private static MethodType longBoxType() {
		return MethodType.methodType(Long.class, long.class);
	}

	/**
	 * Cell 9, for the Integer branch of stepUp; the int sum arrives widened to double.
	 */
	private static double stepUpIntScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(9, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 10, the Integer box used by stepUp.
	 */
	private static Integer stepUpIntBox(int value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.intBoxType(), 1L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(10, null, error);
			}
		}
		try
		{
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 11, for the Double branch of stepUp.
	 */
	private static double stepUpDoubleScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(11, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 12, the Double box used by stepUp.
	 */
	private static Double stepUpDoubleBox(double value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.doubleBoxType(), 2L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(12, null, error);
			}
		}
		try
		{
			return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 13, for the Float branch of stepUp.
	 */
	private static double stepUpFloatScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(13, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 14, the Float box used by stepUp.
	 */
	private static Float stepUpFloatBox(float value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.floatBoxType(), 3L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(14, null, error);
			}
		}
		try
		{
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 15, for the Long branch of stepUp.
	 */
	private static double stepUpLongScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(15, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 16, the Long box used by stepUp; it is the last of the NumberSetting cells.
	 */
	private static Long stepUpLongBox(long value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.longBoxType(), 4L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(16, null, error);
			}
		}
		try
		{
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 17, for a lowered Integer soft limit in stepDownPair.
	 */
	private static double stepDownSoftIntScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(17, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 18, boxes the lowered Integer soft limit before setSoftLimit.
	 */
	private static Integer stepDownSoftIntBox(int value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.intBoxType(), 1L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(18, null, error);
			}
		}
		try
		{
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 19, for a lowered Double soft limit.
	 */
	private static double stepDownSoftDoubleScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(19, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 20, boxes the lowered Double soft limit.
	 */
	private static Double stepDownSoftDoubleBox(double value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.doubleBoxType(), 2L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(20, null, error);
			}
		}
		try
		{
			return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 21, for a lowered Float soft limit.
	 */
	private static double stepDownSoftFloatScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(21, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 22, boxes the lowered Float soft limit.
	 */
	private static Float stepDownSoftFloatBox(float value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.floatBoxType(), 3L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(22, null, error);
			}
		}
		try
		{
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 23, for a lowered Long soft limit.
	 */
	private static double stepDownSoftLongScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(23, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 24, boxes the lowered Long soft limit.
	 */
	private static Long stepDownSoftLongBox(long value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.longBoxType(), 4L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(24, null, error);
			}
		}
		try
		{
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 25, for a lowered Integer hard limit in stepDownPair.
	 */
	private static double stepDownHardIntScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(25, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 26, boxes the lowered Integer hard limit before setHardLimit.
	 */
	private static Integer stepDownHardIntBox(int value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.intBoxType(), 1L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(26, null, error);
			}
		}
		try
		{
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 27, for a lowered Double hard limit.
	 */
	private static double stepDownHardDoubleScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(27, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 28, boxes the lowered Double hard limit.
	 */
	private static Double stepDownHardDoubleBox(double value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.doubleBoxType(), 2L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(28, null, error);
			}
		}
		try
		{
			return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 29, for a lowered Float hard limit.
	 */
	private static double stepDownHardFloatScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(29, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 30, boxes the lowered Float hard limit.
	 */
	private static Float stepDownHardFloatBox(float value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.floatBoxType(), 3L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(30, null, error);
			}
		}
		try
		{
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 31, for a lowered Long hard limit.
	 */
	private static double stepDownHardLongScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(31, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 32, boxes the lowered Long hard limit.
	 */
	private static Long stepDownHardLongBox(long value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.longBoxType(), 4L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(32, null, error);
			}
		}
		try
		{
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 33, for a raised Integer soft limit in stepUpPair.
	 */
	private static double stepUpSoftIntScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(33, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 34, boxes the raised Integer soft limit.
	 */
	private static Integer stepUpSoftIntBox(int value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.intBoxType(), 1L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(34, null, error);
			}
		}
		try
		{
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 35, for a raised Double soft limit.
	 */
	private static double stepUpSoftDoubleScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(35, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 36, boxes the raised Double soft limit.
	 */
	private static Double stepUpSoftDoubleBox(double value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.doubleBoxType(), 2L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(36, null, error);
			}
		}
		try
		{
			return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 37, for a raised Float soft limit.
	 */
	private static double stepUpSoftFloatScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(37, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 38, boxes the raised Float soft limit.
	 */
	private static Float stepUpSoftFloatBox(float value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.floatBoxType(), 3L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(38, null, error);
			}
		}
		try
		{
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 39, for a raised Long soft limit.
	 */
	private static double stepUpSoftLongScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(39, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 40, boxes the raised Long soft limit.
	 */
	private static Long stepUpSoftLongBox(long value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.longBoxType(), 4L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(40, null, error);
			}
		}
		try
		{
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 41, for a raised Integer hard limit in stepUpPair.
	 */
	private static double stepUpHardIntScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(41, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 42, boxes the raised Integer hard limit.
	 */
	private static Integer stepUpHardIntBox(int value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.intBoxType(), 1L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(42, null, error);
			}
		}
		try
		{
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 43, for a raised Double hard limit.
	 */
	private static double stepUpHardDoubleScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(43, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 44, boxes the raised Double hard limit.
	 */
	private static Double stepUpHardDoubleBox(double value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.doubleBoxType(), 2L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(44, null, error);
			}
		}
		try
		{
			return (Double) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 45, for a raised Float hard limit.
	 */
	private static double stepUpHardFloatScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(45, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 46, boxes the raised Float hard limit.
	 */
	private static Float stepUpHardFloatBox(float value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.floatBoxType(), 3L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(46, null, error);
			}
		}
		try
		{
			return (Float) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 47, for a raised Long hard limit.
	 */
	private static double stepUpHardLongScale(double value, int step)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.scaleType(), 0L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(47, null, error);
			}
		}
		try
		{
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(value, step);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	/**
	 * Cell 48, the highest index; a new helper needs an unused index and a larger array.
	 */
	private static Long stepUpHardLongBox(long value)
	{
		CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
		if (linked == null)
		{
			try
			{
				linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(BoundedStepper.bootstrapHandle(), MethodHandles.lookup(), "call", BoundedStepper.longBoxType(), 4L, 1), null);
			} catch (LinkageError error)
			{
				linked = CallSiteLinkage.keep(48, null, error);
			}
		}
		try
		{
			return (Long) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable)
		{
			throw CallSiteLinkage.pass(throwable);
		}
	}

	// Holds each lazily linked call site (or its linkage failure) in a fixed cell.
	private static final class CallSiteLinkage
	{
		/**
		 * Indexes 0 to 48, each used by exactly one helper. Cell 1 holds the bootstrap handle and
		 * the other cells hold call sites; a null cell means nothing has been linked yet.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(49);
		/**
		 * A CallSite, or for cell 1 a MethodHandle; it is null when error is set.
		 */
		final Object value;
		/**
		 * When this is non-null, the entry is a cached failure and get() throws it instead of
		 * returning value.
		 */
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		// The first result stored in a cell wins.
		static CallSiteLinkage keep(int index, Object value, LinkageError error)
		{
			// compareAndSet only replaces null, so a thread that loses a race drops its own result
			// and returns the winner's, and every caller of a cell sees one site or one error.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get()
		{
			// The same error instance is thrown each time, so its stack trace shows where linking
			// first failed.
			if (this.error != null)
			{
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Calls the bootstrap with args, expected as lookup, name, MethodType, long and int. It
		 * returns the result only if that result is a CallSite whose target type equals the
		 * requested type in args[2].
		 */
		static Object site(MethodHandle target, Object... args)
		{
			try
			{
				// invokeWithArguments unboxes the Long and Integer varargs to the long and int
				// parameters.
				Object site = target.invokeWithArguments(args);
				if (!(site instanceof CallSite))
				{
					// This is thrown inside the try, so the catch below wraps it in
					// BootstrapMethodError.
					throw new ClassCastException();
				}
				// Without this link-time check, a type mismatch would only show up later as a
				// WrongMethodTypeException from invokeExact.
				if (!((CallSite) site).getTarget().type().equals(args[2]))
				{
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error)
			{
				// Errors pass through unwrapped. A LinkageError is then cached by the caller,
				// while any other Error is not caught there and propagates without caching.
				throw error;
			} catch (Throwable throwable)
			{
				// BootstrapMethodError is a LinkageError, so the calling helper catches and caches
				// it.
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle target, Object... args)
		{
			try
			{
				if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class)
				{
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
			} catch (Error error)
			{
				throw error;
			} catch (Throwable throwable)
			{
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Turns a reflective lookup failure into a LinkageError. It returns the cause if that
		 * already is one; otherwise it picks an error by exception type and keeps the message.
		 */
		static LinkageError failure(ReflectiveOperationException exception)
		{
			if (exception.getCause() instanceof LinkageError)
			{
				return (LinkageError) exception.getCause();
			}
			// IncompatibleClassChangeError is the default for exception types that none of the
			// checks below match.
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException)
			{
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException)
			{
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException)
			{
				error = new NoSuchFieldError(exception.getMessage());
			}
			// The cause is the original exception's cause when it has one, otherwise the exception
			// itself.
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		// Rethrows any throwable without wrapping it, checked or not.
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T
		{
			// Because of erasure this cast is unchecked and does nothing at run time, so the
			// throwable propagates unchanged; the RuntimeException return type lets callers write
			// throw pass(t).
			throw (T) throwable;
		}
	}
}
