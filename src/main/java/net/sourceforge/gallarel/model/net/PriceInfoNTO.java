/*
 * Plain reply entry whose fields are filled by name from the server's JSON and read through
 * getters; nothing here sets them.
 */
package net.sourceforge.gallarel.model.net;

/**
 * One entry of the server's result.priceInfos: the field names are the reply's keys.
 */
public class PriceInfoNTO {

    private String type;
    private String alias;
    /**
     * price is boxed and stays null when its key is absent, while sprice is primitive and defaults
     * to 0.
     */
    private Float price;
    private float sprice;
    private String priceDesc;
    private String spriceDesc;

    public String getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }

    public Float getPrice() {
        return price;
    }

    public float getSprice() {
        return sprice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getSpriceDesc() {
        return spriceDesc;
    }
}
