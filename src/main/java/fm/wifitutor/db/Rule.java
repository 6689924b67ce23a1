/*
 * Holds one rule row in memory for display: id, direction, SSID, action and priority. Identity is
 * the id alone, so equals and hashCode agree, and two rules with the same id are equal whatever
 * their other fields.
 */
package fm.wifitutor.db;

import fm.wifitutor.R;

public class Rule
{
    int id;
    int direction; //in foto
    String network_ssid;
    String action;
    int priority;
    
    public Rule(int id, int direction,String network_ssid,String action, int priority){
    	this.id=id;
    	this.direction=direction;
    	this.network_ssid=network_ssid;
    	this.action=action;
    	this.priority=priority;
    }
    
    //getter and setter
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDirection() {
		// Returns a drawable resource, not the stored number: the exit image for -1 and the entry
		// image for any other value.
		return (direction==-1?R.drawable.image_uscita:R.drawable.image_entrata);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getNetwork_ssid() {
		return network_ssid;
	}

	public void setNetwork_ssid(String network_ssid) {
		this.network_ssid = network_ssid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Leaves id at 0, so all rules built through this constructor are equal to each other under
	 * equals.
	 */
	public Rule(int direction, String network_ssid, String action, int priority) {
		// Stores 1 or -1, as getDirection expects: positive means entry, zero or negative means exit.
		if (direction > 0) this.direction = 1;
      else this.direction = -1;
		this.network_ssid=network_ssid;
	       this.action=action;
	       this.priority=priority;
       }
    
    public boolean equals(Object el){
    	return (this==el)||((el!= null && getClass()== el.getClass())&&(this.id==((Rule)el).id));
    	
    }
    
    public int hashCode(){    
    	return id; 
	}
    
}
