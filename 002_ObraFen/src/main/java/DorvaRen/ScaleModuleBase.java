package DorvaRen;

/**
 * Scale module; output("getWeight") asks it for a weight.
 */
public interface ScaleModuleBase extends TorleNorObject
{
    public double getTare();
    public void setTare( double tare );
    public String getWeightType();
}
