/*
 * A push plug-in, as FcmService keeps it.
 */
package com.peltetra.framework;

public interface InterfacePush {
}
