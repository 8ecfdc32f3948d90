/*
 * Delivery address reply: recipient, postcode, phone, address and city.
 */
package cn.bravera.domain.response;

public class AddressRep {
    public String ReceivePerson;
    public String ReceivePostcode;
    public String ReceivePhone;
    public String ReceiveAddr;
    public String ReceiveCity;
}
