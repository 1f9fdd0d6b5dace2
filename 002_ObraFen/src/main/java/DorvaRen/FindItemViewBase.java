package DorvaRen;

/**
 * Module that finds an item by name or code.
 */
public interface FindItemViewBase extends TorleNorObject, TorleNorGui
{
}
