/*
 * Holds a country's display name, upper-cased short name and numeric cid.
 */
package unnamed;

public class CountryInfo{
    public String name;
    public String shortName;
    public int cid;

    public String getName() {
        return name;
    }

    public int getCid() {
        return cid;
    }
}
