/*
 * Holds three values of one Number subtype in public fields; each setter assigns its field and
 * returns the same instance, so calls can be chained, as in new
 * Triple<Integer>().setFirst(1).setSecond(2).
 */
package app.aim;

public class Triple<T extends Number> {

	public T first;
	public T second;
	public T third;
	
	public T getFirst() {
		return first;
	}
	
	public Triple(T first, T second, T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	public Triple() {
	}
	
	public Triple setFirst(T first) {
		this.first = first;
		return this;
	}
	
	public T getSecond() {
		return second;
	}
	
	public Triple setSecond(T second) {
		this.second = second;
		return this;
	}
	
	public T getThird() {
		return third;
	}
	
	public Triple setThird(T third) {
		this.third = third;
		return this;
	}
}
