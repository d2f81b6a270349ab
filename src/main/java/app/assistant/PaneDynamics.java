/*
 * Simulates a damped spring for the scroll position. start sets position, speed and target; update
 * advances the motion; isAtRest tells the caller when to stop. Parameters may change between runs
 * and are read on each update. With the defaults, 850 and 1, the spring is critically damped and
 * settles without overshoot.
 */
package app.assistant;

/**
 * Motion of a PaneView's scroll: a spring of the given stiffness (per second squared) pulls the
 * position to its target, and the damping ratio slows it (1 and more stop without overshoot).
 */
public class PaneDynamics {
	private float stiffness = 850f;
	private float damping = 1f;
	private float position;
	private float velocity;
	private float target;

	public void setParameters(float stiffness, float damping) {
		this.stiffness = stiffness;
		this.damping = damping;
	}

	public void start(float position, float velocity, float target) {
		this.position = position;
		this.velocity = velocity;
		this.target = target;
	}

	/**
	 * Moves on by dt seconds, in steps of at most 4 ms so the stiff spring stays stable.
	 */
	public void update(float dt) {
		// Friction is 2·damping·√stiffness, the critical value at damping 1; with 850 this is
		// about 2·29.15 ≈ 58.3.
		float friction = 2 * damping * (float) Math.sqrt(stiffness);
		while (dt > 0) {
			// update(0.01f) runs steps of 0.004, 0.004 and 0.002, so a long frame never takes one
			// large unstable step.
			float step = Math.min(dt, 0.004f);
			// Speed is updated before position, and position then uses the new speed, which keeps
			// the stiff spring stable at these step sizes.
			velocity += (-stiffness * (position - target) - friction * velocity) * step;
			position += velocity * step;
			dt -= step;
		}
	}

	public boolean isAtRest() {
		// Rest needs both the distance below half a pixel and the speed below 5 per second; a fast
		// pass through the target does not count.
		return Math.abs(position - target) < 0.5f && Math.abs(velocity) < 5f;
	}

	public float getPosition() {
		return position;
	}

	public float getTarget() {
		return target;
	}
}
