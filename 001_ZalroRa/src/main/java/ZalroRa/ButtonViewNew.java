package ZalroRa;

import DorvaRen.TorleNorObject;

/**
 * A menu buttons screen of the newer layout that the core loads as a module and shows through
 * setPOSMenuModule.
 */
public interface ButtonViewNew extends TorleNorObject
{
}
