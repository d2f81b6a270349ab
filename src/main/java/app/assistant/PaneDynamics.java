package app.assistant;

/**
 * Scrolling of a PaneView: a higher damping stops a fling sooner; the stiffness plays no part.
 */
public class PaneDynamics {
	private float damping = 1f;

	public void setParameters(float stiffness, float damping) {
		this.damping = damping;
	}

	public float getDamping() {
		return damping;
	}
}
