package app.combat.sword;

import app.bootstrap.alt.AltDispatcher;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class EnumOrdinalMap {
   public static final int[] ordinalMap = new int[modeValues().length];
   static {
      try { EnumOrdinalMap.ordinalMap[Mode.Kind.FIRST.ordinal()] = 1; } catch (NoSuchFieldError e) {}
      try { EnumOrdinalMap.ordinalMap[Mode.Kind.SECOND.ordinal()] = 2; } catch (NoSuchFieldError e) {}
   }

   private static Mode.Kind[] modeValues() {
      CallSiteCell state = CallSiteCell.cells.get(0);
      if (state == null) {
         try {
            state = CallSiteCell.keep(0, CallSiteCell.site(EnumOrdinalMap.bootstrapHandle(), MethodHandles.lookup(), "call", EnumOrdinalMap.valuesType(), 0L, 1), null);
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(0, null, failure);
         }
      }
      Mode.Kind[] result;
      try {
         CallSite callSite = (CallSite) state.get();
         result = ((Mode.Kind[])((MethodHandle) callSite.getTarget()).invokeExact());
      } catch (Throwable $error) {
         throw CallSiteCell.pass($error);
      }
      return result;
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCell state = CallSiteCell.cells.get(1);
      if (state == null) {
         MethodType type = EnumOrdinalMap.bootstrapType();
         try {
            state = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AltDispatcher.class, "bootstrap", type), null);
         }
         catch (ReflectiveOperationException failure) {
            state = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
         }
         catch (LinkageError failure) {
            state = CallSiteCell.keep(1, null, failure);
         }
      }
      return (MethodHandle) state.get();
   }

   private static MethodType bootstrapType() {
      Class[] arguments = { MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, Integer.TYPE };
      {
         MethodType type = MethodType.methodType(CallSite.class, arguments);
         return type;
      }
   }

   private static MethodType valuesType() {
      Class[] arguments = {};
      return MethodType.methodType(Mode.Kind[].class, arguments);
   }

   // Caches each linked call site, or the linkage error, per cell
   private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(2);
      final Object value;
      final LinkageError error;
      CallSiteCell(Object object, LinkageError throwable) { this.value=object;this.error=throwable; }
      static CallSiteCell keep(int n, Object object, LinkageError throwable) { cells.compareAndSet(n, null, new CallSiteCell(object,throwable));
       return cells.get(n); }
      Object get() { if (this.error!=null){throw this.error;}return this.value; }
      @SuppressWarnings("all")
      static Object site(MethodHandle handle, Object... arguments) { try { Object object = handle.invokeWithArguments(arguments);
       if (!(object instanceof CallSite))throw new ClassCastException();
       CallSite callSite=((CallSite)object); if (!callSite.getTarget().type().equals(arguments[2]))throw new WrongMethodTypeException();
       return object; }
       catch (Error error){throw error; }catch (Throwable exception) {throw new java.lang.BootstrapMethodError(exception); } }

      static Object constant(MethodHandle handle, Object... arguments) {
         try {
            if (!(handle.type().parameterCount()<2)&&!(handle.type().parameterType(0)!= MethodHandles.Lookup.class)){
               return MethodHandles.identity((Class)arguments[2]).invoke(handle.invokeWithArguments(arguments)); }throw new BootstrapMethodError();
         }
         catch (Error $) { throw $; }
         catch (Throwable exception) { throw new BootstrapMethodError(exception); } }
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError)return (LinkageError)exception.getCause();
         LinkageError r = new IncompatibleClassChangeError(exception.getMessage());
         if (exception instanceof IllegalAccessException)r=new IllegalAccessError(exception.getMessage());
         if (exception instanceof NoSuchMethodException)r=new NoSuchMethodError(exception.getMessage());
         if (exception instanceof NoSuchFieldException)r=new NoSuchFieldError(exception.getMessage());
         r.initCause(exception.getCause() == null ? exception : exception.getCause());
         return r; }
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable; }}
}
