/*
 * A single per-tick update method, which screens such as ResultScreen2 implement.
 */
package unnamed;

public interface Updatable {
	public void update();
}
