/* Stand-in for the gdx-facebook core types: see FacebookLoader. The settings handed to a loader. */
package de.talvevex.gdxfacebook.core;

public class GDXFacebookConfig {
}
