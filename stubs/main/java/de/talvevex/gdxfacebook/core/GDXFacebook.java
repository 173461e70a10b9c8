/* Stand-in for the gdx-facebook core types: see FacebookLoader. Facebook access of a platform. */
package de.talvevex.gdxfacebook.core;

public interface GDXFacebook {
    boolean isSignedIn();
}
