package DorvaRen;

/**
 * A screen whose number pad keys report to it.
 */
public interface NumberPadViewBase
{
    // A key was pressed on the number pad
    public void setSelected( String keyText );
}
