/*
 * Part of the ad service stand-in (see AdLoader): where a viewer's banner goes.
 */
package com.mivorio.dev703272.app752110.ads;

public enum AdPosition
{
  TOP,
  CONTENT
}
