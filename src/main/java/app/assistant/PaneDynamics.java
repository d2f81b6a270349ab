package app.assistant;

/**
 * Spring of a PaneView's scrolling: a higher damping stops a fling sooner.
 */
public class PaneDynamics {
	private float stiffness = 1f;
	private float damping = 1f;

	public void setParameters(float stiffness, float damping) {
		this.stiffness = stiffness;
		this.damping = damping;
	}

	public float getDamping() {
		return damping;
	}
}
