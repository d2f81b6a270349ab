/*
 * Callback contract with one method per package event, each given the affected package name.
 */
package app.assistant;

/**
 * Told when a package is added, removed or replaced.
 */
public interface PackageChangeListener {
	void onPackageAdded(String packageName);

	void onPackageRemoved(String packageName);

	void onPackageReplaced(String packageName);
}
