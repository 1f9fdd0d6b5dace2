/*
 * Holds a choice group name read from XML, with equality and hashing keyed on that name regardless
 * of letter case.
 */
package POSDataObjects;

import AccuServerBase.Utility;

/** A named group of choices: &lt;ChoiceGroup&gt;&lt;Name/&gt;...&lt;/ChoiceGroup&gt;. Groups are equal by name. */
public class ChoiceGroup
{
    public String name = "";

    public ChoiceGroup()
    {
    }

    public ChoiceGroup(String xml)
    {
        name = Utility.getElement("Name", xml);
    }

    /**
     * Names are compared ignoring case, so "Sides" equals "SIDES"; a group whose name is null
     * never matches another group.
     */
    public boolean equals(Object other)
    {
        return other instanceof ChoiceGroup && name != null && name.equalsIgnoreCase(((ChoiceGroup) other).name);
    }

    /**
     * Lower-casing the name before hashing keeps hashCode consistent with equals, so "Sides" and
     * "SIDES" both hash as "sides".
     */
    public int hashCode()
    {
        return name == null ? 0 : name.toLowerCase().hashCode();
    }
}
