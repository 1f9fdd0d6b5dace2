package DorvaRen;

/**
 * Dialog that edits the server connection settings.
 */
public interface ServerConfigScreenBase extends TorleNorGui
{
}
