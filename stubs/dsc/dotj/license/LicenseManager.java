/*
 * Stand-in for dsc.dotj.license.LicenseManager, the Spring bean "license" (its library is not on
 * any registry). It holds no licence key and grants nothing.
 */
package dsc.dotj.license;

public class LicenseManager {
}
