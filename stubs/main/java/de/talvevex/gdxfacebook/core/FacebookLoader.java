/*
 * Stand-in for the gdx-facebook core types (package de.talvevex.gdxfacebook.core), which no
 * registry here serves: the loader that makes a platform's Facebook access.
 */
package de.talvevex.gdxfacebook.core;

public interface FacebookLoader {
    GDXFacebook load(GDXFacebookConfig config);
}
