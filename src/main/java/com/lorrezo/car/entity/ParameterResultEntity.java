/*
 * Holds one vehicle's full parameter sheet as a flat, mutable value object: an integer model key
 * plus well over a hundred independent text attributes. The attributes cover identity and pricing,
 * dimensions, engine and drivetrain, brakes and tyres, and a long run of equipment entries. Data
 * enters only through the setters and leaves only through the matching getters. No method reads or
 * writes any field but its own, so attributes share no state and no call order is required. Every
 * attribute is null (the model key 0) until set, and Serializable lets a filled instance be
 * written out and restored field by field.
 */
package com.lorrezo.car.entity;

import java.io.Serializable;

/**
 * No constructor is declared, so the compiler-supplied public no-argument one is the only way to
 * create an instance: construct it empty, then call setters. It overrides neither equals, hashCode
 * nor toString, so two instances holding identical values compare unequal and print as class name
 * plus hash.
 */
public class ParameterResultEntity implements Serializable {

	/**
	 * Fixing the stream identifier explicitly means adding or removing fields keeps previously
	 * serialized instances readable, with fields absent from the stream left at their defaults;
	 * changing this number instead makes reading older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2841681980961446846L;
	
	/**
	 * The only primitive field: it defaults to 0 rather than null, so an instance whose key was
	 * never set cannot be told apart from one explicitly keyed 0, and its int setter means null
	 * can never reach it.
	 */
	private int model_id;
	
	/**
	 * Every attribute from here on is a String holding whatever text the caller supplied, with no
	 * parsing, trimming or validation; an unset attribute reads back as null, which is distinct
	 * from an empty string.
	 */
	private String title;
	private String firm;
	private String style;// 车款style
	/**
	 * Prices are kept as text, so any currency symbol or unit travels with the value; a caller
	 * needing arithmetic must parse it and handle the NumberFormatException that Integer or Double
	 * parsing throws on text with a unit suffix. price and current_price are stored separately and
	 * nothing here keeps them consistent.
	 */
	private String price;
	private String current_price;
	/**
	 * Numeric measurements such as this one stay strings, so comparing two of them with compareTo
	 * orders them as text: "95" sorts after "120" because '9' is greater than '1'.
	 */
	private String max_speed;
	private String official_acceleration;// 官方加速度
	private String found_acceleration;// 测得加速度
	private String found_brake;// 测得刹车
	private String found_consumption;// 测得油耗
	private String ministry_consumption;// 工信部油耗
	private String warranty_policy;
	private String availability;
	private String maincolor;// 车身/车漆颜色
	
	/**
	 * Dimension values are opaque text like the rest; no relation between them, such as length
	 * against wheelbase, is checked.
	 */
	private String length;// 车长
	private String wide;
	private String high;
	/**
	 * Unlike its neighbours this field name starts with an uppercase letter. The JavaBeans
	 * introspector derives property names from the accessor pair, not the field, so
	 * getWheelbase/setWheelbase expose a property named "wheelbase", while a tool mapping by field
	 * name sees "Wheelbase"; both spellings matter when wiring this class to such a tool.
	 */
	private String Wheelbase;
	private String front_track;
	private String rear_track;
	private String min_clearance;
	private String weight;
	
	/**
	 * Body layout and capacity entries; doors and seats are counts kept as text, so "5" and "five"
	 * are both accepted unchanged.
	 */
	private String body_structure;
	private String doors;
	private String seats;
	private String tank;
	private String trunk;
	
	
	
	/**
	 * Engine and drivetrain attributes; each accessor pair touches only its own field, so filling
	 * this group partially leaves the remaining fields null.
	 */
	private String engine_model;
	private String displacement;
	private String intake_port;
	private String engine_arrangement;
	private String num_cylinders;
	private String valves;
	private String compression_ratio;
	private String air_supply;
	private String bore;
	private String stroke;
	private String max_horsepower;
	private String max_power;
	private String rotating_speed;
	private String max_torque;
	private String max_torque_speed;
	private String engine_spe_tec;
	private String fuel_type;
	private String fuel_grade;
	private String oil_supply;
	private String head_material;
	private String block_material;
	private String env_standards;
	private String num_talls;
	private String transmission;
	private String drive_mode;
	private String front_suspension;
	private String rear_suspension;
	private String power_type;
	
	
	/**
	 * A second body-structure slot independent of body_structure above; the two can hold different
	 * text, and neither accessor pair falls back to the other when one is null.
	 */
	private String body_structure2;
	private String front_brake;
	private String rear_brake;
	private String parking_brake;
	private String front_tire;
	private String rear_tire;
	private String spare_tire;
	/**
	 * Field names from here on are used exactly as written; each backs a single getter/setter pair
	 * whose name capitalises the field's first letter, e.g. irbag maps to getIrbag and setIrbag,
	 * and that pairing is what bean-based mappers rely on.
	 */
	private String irbag;
	private String fuairbag;
	private String ceairbig;
	private String houceairbag;
	private String qianairbag;
	private String houaribag;
	private String xibuqinang;
	private String tyjczs;
	private String ltxshi;
	private String aqdwts;
	private String isortzy;
	
	/**
	 * Each of these entries is independent text; the blank lines between groups are layout only,
	 * and default serialization writes every field regardless of grouping.
	 */
	private String latchetzyjk;
	private String dzfd;
	private String cnks;
	private String valetkey;
	private String wysqdsys;
	private String abs;
	private String ebdoreb;
	private String shachefuzhu;
	private String tcs;
	private String cheshenwd;
	private String zdzhuches;
	
	
	/**
	 * The same per-field pattern continues; a new entry here needs a field plus a get/set pair
	 * with the first letter upper-cased after get or set, or bean introspection will not list it
	 * as a property.
	 */
	private String doupohuanjiang;
	private String kebxgua;
	private String kqxgua;
	private String kbzxb;
	private String highlight;
	private String ddtc;
	private String qjtc;
	private String sprowg;
	private String lvhejinlun;
	private String ddxmen;
	private String zpfxp;
	private String fxpsx;
	private String fxpqh;
	private String fxpdd;
	private String duogongnen;
	
	/**
	 * The extra spaces in this declaration have no effect; the field behaves like its neighbours
	 * and is exposed as the property "cruisecontrolsystem".
	 */
	private String  cruisecontrolsystem;

	
	/**
	 * Seating and comfort entries; none is transient, so every one is included when the object is
	 * serialized, with unset values written as null references.
	 */
	private String bochefuzhu;
	private String dcspyx;
	private String xinchepc;
	private String hud;
	private String zhenpi;
	private String sportzouyi;
	private String zygddj;
	private String jbjie;
	private String qptj;
	private String djdtj;
	private String zyyd;
	private String hpddtj;
	private String ddzyjy;
	private String qpzyre;
	private String hpzyare;
	private String zuoyitongfeng;
	private String anmozouyi;
	private String fangdao;
	private String ibilifangdao;
	private String   disanpaizuoyi;
	private String youbutiaojie;
	private String centerfushi;
	private String houcenterfishou;
	private String houbeijia;
	private String houbeixiangs;
	
	/**
	 * Short names keep their lowercase form as properties: getGps yields "gps" because
	 * decapitalization lowercases the first letter of "Gps".
	 */
	private String gps;
	private String dwdfw;
	private String yanjnping;
	private String rjhx;
	private String nzypan;
	
	/**
	 * Media and lighting entries follow; every field refers to an immutable String, so handing out
	 * a stored value from a getter cannot let callers alter this object's state.
	 */
	private String chezhaiphone;
	private String veicolotv;
	private String indicator;
	private String aux;
	private String cd;
	private String dandiecd;
	private String xunidud;
	private String duodiecd;
	private String duodiedvdxt;
	private String dvd;
	private String lab8;
	private String qidadeng;
	private String leddadeng;
	private String rjixchedeng;
	private String zidongtoudeng;
	private String zhuanxiang;
	private String qianwudign;
	private String autoqingxi;
	private String cheneifenweideng;
	private String qddchechuang;
	private String hddhechuang;
	private String jshougn;
	private String gereboli;
	private String weijinor;
	private String houjiare;
	private String houshijing;
	private String houjiedie;
	private String jiyigl;
	private String lianyang;
	private String houpaicezyl;
	private String cosmeticmirror;
	private String houyusq;
	
	/**
	 * Climate entries; like all others they accept null through their setters, which clears any
	 * previously stored value.
	 */
	private String yushuachuanganqi;
	private String aircondition;
	private String controls;
	private String hpdlikd;
	private String houqufenlk;
	private String wdufquzh;
	private String kongqidiaojie;
	private String cooler;
	
	/**
	 * Last group of attributes; the class has no bulk copy or reset method, so clearing an
	 * instance means calling each setter with null or creating a new instance.
	 */
	private String bocheruwei;
	private String bingxianfuzhu;
	private String anquanxitong;
	private String zhuanxxtong;
	private String yeshixitong;
	private String zkyejing;
	private String zishiyxh;
	private String qjsxt;

	
	/**
	 * Returns the stored key as is, which is 0 when setModel_id was never called.
	 */
	public int getModel_id() {
		return model_id;
	}
	/**
	 * Accepts any int, including negatives and 0, with no range check; the new value replaces the
	 * previous one.
	 */
	public void setModel_id(int model_id) {
		this.model_id = model_id;
	}
	/**
	 * Getters in this class return the stored reference directly, so two calls with no setter call
	 * between them return the same String instance.
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * Setters assign the argument directly and overwrite any previous value; null is accepted and
	 * makes the getter return null afterwards.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFirm() {
		return firm;
	}
	/**
	 * No accessor is synchronized and no field is volatile, so an instance filled on one thread
	 * and read on another needs outside coordination, such as publication through a concurrent
	 * collection, for the reads to see the writes.
	 */
	public void setFirm(String firm) {
		this.firm = firm;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Read independently of price; no method derives one price from the other.
	 */
	public String getCurrent_price() {
		return current_price;
	}
	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}
	public String getMax_speed() {
		return max_speed;
	}
	public void setMax_speed(String max_speed) {
		this.max_speed = max_speed;
	}
	public String getOfficial_acceleration() {
		return official_acceleration;
	}
	public void setOfficial_acceleration(String official_acceleration) {
		this.official_acceleration = official_acceleration;
	}
	public String getFound_acceleration() {
		return found_acceleration;
	}
	public void setFound_acceleration(String found_acceleration) {
		this.found_acceleration = found_acceleration;
	}
	public String getFound_brake() {
		return found_brake;
	}
	public void setFound_brake(String found_brake) {
		this.found_brake = found_brake;
	}
	public String getFound_consumption() {
		return found_consumption;
	}
	public void setFound_consumption(String found_consumption) {
		this.found_consumption = found_consumption;
	}
	public String getMinistry_consumption() {
		return ministry_consumption;
	}
	public void setMinistry_consumption(String ministry_consumption) {
		this.ministry_consumption = ministry_consumption;
	}
	public String getWarranty_policy() {
		return warranty_policy;
	}
	public void setWarranty_policy(String warranty_policy) {
		this.warranty_policy = warranty_policy;
	}
	public String getAvailability() {
		return availability;
	}
	public void setAvailability(String availability) {
		this.availability = availability;
	}
	public String getMaincolor() {
		return maincolor;
	}
	public void setMaincolor(String maincolor) {
		this.maincolor = maincolor;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getWide() {
		return wide;
	}
	public void setWide(String wide) {
		this.wide = wide;
	}
	public String getHigh() {
		return high;
	}
	public void setHigh(String high) {
		this.high = high;
	}
	/**
	 * Reads the capitalised field Wheelbase, yet the property seen through this getter is still
	 * "wheelbase".
	 */
	public String getWheelbase() {
		return Wheelbase;
	}
	/**
	 * No this. qualifier is needed because the parameter wheelbase and the field Wheelbase differ
	 * in case and so are distinct identifiers; naming the parameter Wheelbase would make this
	 * statement assign the parameter to itself and leave the field unchanged.
	 */
	public void setWheelbase(String wheelbase) {
		Wheelbase = wheelbase;
	}
	public String getFront_track() {
		return front_track;
	}
	public void setFront_track(String front_track) {
		this.front_track = front_track;
	}
	public String getRear_track() {
		return rear_track;
	}
	public void setRear_track(String rear_track) {
		this.rear_track = rear_track;
	}
	public String getMin_clearance() {
		return min_clearance;
	}
	public void setMin_clearance(String min_clearance) {
		this.min_clearance = min_clearance;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBody_structure() {
		return body_structure;
	}
	public void setBody_structure(String body_structure) {
		this.body_structure = body_structure;
	}
	public String getDoors() {
		return doors;
	}
	public void setDoors(String doors) {
		this.doors = doors;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getTank() {
		return tank;
	}
	public void setTank(String tank) {
		this.tank = tank;
	}
	public String getTrunk() {
		return trunk;
	}
	public void setTrunk(String trunk) {
		this.trunk = trunk;
	}
	public String getEngine_model() {
		return engine_model;
	}
	public void setEngine_model(String engine_model) {
		this.engine_model = engine_model;
	}
	public String getDisplacement() {
		return displacement;
	}
	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}
	public String getIntake_port() {
		return intake_port;
	}
	public void setIntake_port(String intake_port) {
		this.intake_port = intake_port;
	}
	public String getEngine_arrangement() {
		return engine_arrangement;
	}
	public void setEngine_arrangement(String engine_arrangement) {
		this.engine_arrangement = engine_arrangement;
	}
	/**
	 * The cylinder count comes back as text; Integer.parseInt("4") gives 4, while parsing "4 cyl"
	 * throws NumberFormatException, so callers must handle both.
	 */
	public String getNum_cylinders() {
		return num_cylinders;
	}
	public void setNum_cylinders(String num_cylinders) {
		this.num_cylinders = num_cylinders;
	}
	public String getValves() {
		return valves;
	}
	public void setValves(String valves) {
		this.valves = valves;
	}
	public String getCompression_ratio() {
		return compression_ratio;
	}
	public void setCompression_ratio(String compression_ratio) {
		this.compression_ratio = compression_ratio;
	}
	public String getAir_supply() {
		return air_supply;
	}
	public void setAir_supply(String air_supply) {
		this.air_supply = air_supply;
	}
	public String getBore() {
		return bore;
	}
	public void setBore(String bore) {
		this.bore = bore;
	}
	public String getStroke() {
		return stroke;
	}
	public void setStroke(String stroke) {
		this.stroke = stroke;
	}
	public String getMax_horsepower() {
		return max_horsepower;
	}
	public void setMax_horsepower(String max_horsepower) {
		this.max_horsepower = max_horsepower;
	}
	/**
	 * Reads max_power only, never max_horsepower; the two getters never substitute for each other,
	 * so either may be null while the other is set.
	 */
	public String getMax_power() {
		return max_power;
	}
	public void setMax_power(String max_power) {
		this.max_power = max_power;
	}
	public String getRotating_speed() {
		return rotating_speed;
	}
	public void setRotating_speed(String rotating_speed) {
		this.rotating_speed = rotating_speed;
	}
	public String getMax_torque() {
		return max_torque;
	}
	public void setMax_torque(String max_torque) {
		this.max_torque = max_torque;
	}
	public String getMax_torque_speed() {
		return max_torque_speed;
	}
	public void setMax_torque_speed(String max_torque_speed) {
		this.max_torque_speed = max_torque_speed;
	}
	public String getEngine_spe_tec() {
		return engine_spe_tec;
	}
	public void setEngine_spe_tec(String engine_spe_tec) {
		this.engine_spe_tec = engine_spe_tec;
	}
	public String getFuel_type() {
		return fuel_type;
	}
	public void setFuel_type(String fuel_type) {
		this.fuel_type = fuel_type;
	}
	public String getFuel_grade() {
		return fuel_grade;
	}
	public void setFuel_grade(String fuel_grade) {
		this.fuel_grade = fuel_grade;
	}
	public String getOil_supply() {
		return oil_supply;
	}
	public void setOil_supply(String oil_supply) {
		this.oil_supply = oil_supply;
	}
	public String getHead_material() {
		return head_material;
	}
	public void setHead_material(String head_material) {
		this.head_material = head_material;
	}
	public String getBlock_material() {
		return block_material;
	}
	public void setBlock_material(String block_material) {
		this.block_material = block_material;
	}
	public String getEnv_standards() {
		return env_standards;
	}
	public void setEnv_standards(String env_standards) {
		this.env_standards = env_standards;
	}
	public String getNum_talls() {
		return num_talls;
	}
	public void setNum_talls(String num_talls) {
		this.num_talls = num_talls;
	}
	public String getTransmission() {
		return transmission;
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public String getDrive_mode() {
		return drive_mode;
	}
	public void setDrive_mode(String drive_mode) {
		this.drive_mode = drive_mode;
	}
	public String getFront_suspension() {
		return front_suspension;
	}
	public void setFront_suspension(String front_suspension) {
		this.front_suspension = front_suspension;
	}
	public String getRear_suspension() {
		return rear_suspension;
	}
	public void setRear_suspension(String rear_suspension) {
		this.rear_suspension = rear_suspension;
	}
	public String getPower_type() {
		return power_type;
	}
	public void setPower_type(String power_type) {
		this.power_type = power_type;
	}
	/**
	 * Returns body_structure2 alone; a null here says nothing about whether body_structure is set.
	 */
	public String getBody_structure2() {
		return body_structure2;
	}
	public void setBody_structure2(String body_structure2) {
		this.body_structure2 = body_structure2;
	}
	public String getFront_brake() {
		return front_brake;
	}
	public void setFront_brake(String front_brake) {
		this.front_brake = front_brake;
	}
	public String getRear_brake() {
		return rear_brake;
	}
	public void setRear_brake(String rear_brake) {
		this.rear_brake = rear_brake;
	}
	public String getParking_brake() {
		return parking_brake;
	}
	public void setParking_brake(String parking_brake) {
		this.parking_brake = parking_brake;
	}
	public String getFront_tire() {
		return front_tire;
	}
	public void setFront_tire(String front_tire) {
		this.front_tire = front_tire;
	}
	public String getRear_tire() {
		return rear_tire;
	}
	public void setRear_tire(String rear_tire) {
		this.rear_tire = rear_tire;
	}
	public String getSpare_tire() {
		return spare_tire;
	}
	public void setSpare_tire(String spare_tire) {
		this.spare_tire = spare_tire;
	}
	/**
	 * The property name follows the field spelling exactly, so introspection reports "irbag".
	 */
	public String getIrbag() {
		return irbag;
	}
	public void setIrbag(String irbag) {
		this.irbag = irbag;
	}
	public String getFuairbag() {
		return fuairbag;
	}
	public void setFuairbag(String fuairbag) {
		this.fuairbag = fuairbag;
	}
	public String getCeairbig() {
		return ceairbig;
	}
	public void setCeairbig(String ceairbig) {
		this.ceairbig = ceairbig;
	}
	public String getHouceairbag() {
		return houceairbag;
	}
	public void setHouceairbag(String houceairbag) {
		this.houceairbag = houceairbag;
	}
	public String getQianairbag() {
		return qianairbag;
	}
	public void setQianairbag(String qianairbag) {
		this.qianairbag = qianairbag;
	}
	public String getHouaribag() {
		return houaribag;
	}
	public void setHouaribag(String houaribag) {
		this.houaribag = houaribag;
	}
	public String getXibuqinang() {
		return xibuqinang;
	}
	public void setXibuqinang(String xibuqinang) {
		this.xibuqinang = xibuqinang;
	}
	public String getTyjczs() {
		return tyjczs;
	}
	public void setTyjczs(String tyjczs) {
		this.tyjczs = tyjczs;
	}
	public String getLtxshi() {
		return ltxshi;
	}
	public void setLtxshi(String ltxshi) {
		this.ltxshi = ltxshi;
	}
	public String getAqdwts() {
		return aqdwts;
	}
	public void setAqdwts(String aqdwts) {
		this.aqdwts = aqdwts;
	}
	public String getIsortzy() {
		return isortzy;
	}
	public void setIsortzy(String isortzy) {
		this.isortzy = isortzy;
	}
	public String getLatchetzyjk() {
		return latchetzyjk;
	}
	public void setLatchetzyjk(String latchetzyjk) {
		this.latchetzyjk = latchetzyjk;
	}
	public String getDzfd() {
		return dzfd;
	}
	public void setDzfd(String dzfd) {
		this.dzfd = dzfd;
	}
	public String getCnks() {
		return cnks;
	}
	public void setCnks(String cnks) {
		this.cnks = cnks;
	}
	public String getValetkey() {
		return valetkey;
	}
	public void setValetkey(String valetkey) {
		this.valetkey = valetkey;
	}
	public String getWysqdsys() {
		return wysqdsys;
	}
	public void setWysqdsys(String wysqdsys) {
		this.wysqdsys = wysqdsys;
	}
	/**
	 * An ordinary instance getter for the abs field, unrelated to the static Math.abs; bean
	 * introspection lists it as property "abs".
	 */
	public String getAbs() {
		return abs;
	}
	public void setAbs(String abs) {
		this.abs = abs;
	}
	public String getEbdoreb() {
		return ebdoreb;
	}
	public void setEbdoreb(String ebdoreb) {
		this.ebdoreb = ebdoreb;
	}
	public String getShachefuzhu() {
		return shachefuzhu;
	}
	public void setShachefuzhu(String shachefuzhu) {
		this.shachefuzhu = shachefuzhu;
	}
	public String getTcs() {
		return tcs;
	}
	public void setTcs(String tcs) {
		this.tcs = tcs;
	}
	public String getCheshenwd() {
		return cheshenwd;
	}
	public void setCheshenwd(String cheshenwd) {
		this.cheshenwd = cheshenwd;
	}
	public String getZdzhuches() {
		return zdzhuches;
	}
	public void setZdzhuches(String zdzhuches) {
		this.zdzhuches = zdzhuches;
	}
	public String getDoupohuanjiang() {
		return doupohuanjiang;
	}
	public void setDoupohuanjiang(String doupohuanjiang) {
		this.doupohuanjiang = doupohuanjiang;
	}
	public String getKebxgua() {
		return kebxgua;
	}
	public void setKebxgua(String kebxgua) {
		this.kebxgua = kebxgua;
	}
	public String getKqxgua() {
		return kqxgua;
	}
	public void setKqxgua(String kqxgua) {
		this.kqxgua = kqxgua;
	}
	public String getKbzxb() {
		return kbzxb;
	}
	public void setKbzxb(String kbzxb) {
		this.kbzxb = kbzxb;
	}
	public String getHighlight() {
		return highlight;
	}
	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}
	public String getDdtc() {
		return ddtc;
	}
	public void setDdtc(String ddtc) {
		this.ddtc = ddtc;
	}
	public String getQjtc() {
		return qjtc;
	}
	public void setQjtc(String qjtc) {
		this.qjtc = qjtc;
	}
	public String getSprowg() {
		return sprowg;
	}
	public void setSprowg(String sprowg) {
		this.sprowg = sprowg;
	}
	public String getLvhejinlun() {
		return lvhejinlun;
	}
	public void setLvhejinlun(String lvhejinlun) {
		this.lvhejinlun = lvhejinlun;
	}
	public String getDdxmen() {
		return ddxmen;
	}
	public void setDdxmen(String ddxmen) {
		this.ddxmen = ddxmen;
	}
	public String getZpfxp() {
		return zpfxp;
	}
	public void setZpfxp(String zpfxp) {
		this.zpfxp = zpfxp;
	}
	public String getFxpsx() {
		return fxpsx;
	}
	public void setFxpsx(String fxpsx) {
		this.fxpsx = fxpsx;
	}
	public String getFxpqh() {
		return fxpqh;
	}
	public void setFxpqh(String fxpqh) {
		this.fxpqh = fxpqh;
	}
	public String getFxpdd() {
		return fxpdd;
	}
	public void setFxpdd(String fxpdd) {
		this.fxpdd = fxpdd;
	}
	public String getDuogongnen() {
		return duogongnen;
	}
	public void setDuogongnen(String duogongnen) {
		this.duogongnen = duogongnen;
	}
	/**
	 * The property derived from this getter is "cruisecontrolsystem", all lowercase, matching the
	 * field name.
	 */
	public String getCruisecontrolsystem() {
		return cruisecontrolsystem;
	}
	public void setCruisecontrolsystem(String cruisecontrolsystem) {
		this.cruisecontrolsystem = cruisecontrolsystem;
	}
	public String getBochefuzhu() {
		return bochefuzhu;
	}
	public void setBochefuzhu(String bochefuzhu) {
		this.bochefuzhu = bochefuzhu;
	}
	public String getDcspyx() {
		return dcspyx;
	}
	public void setDcspyx(String dcspyx) {
		this.dcspyx = dcspyx;
	}
	public String getXinchepc() {
		return xinchepc;
	}
	public void setXinchepc(String xinchepc) {
		this.xinchepc = xinchepc;
	}
	public String getHud() {
		return hud;
	}
	public void setHud(String hud) {
		this.hud = hud;
	}
	public String getZhenpi() {
		return zhenpi;
	}
	public void setZhenpi(String zhenpi) {
		this.zhenpi = zhenpi;
	}
	public String getSportzouyi() {
		return sportzouyi;
	}
	public void setSportzouyi(String sportzouyi) {
		this.sportzouyi = sportzouyi;
	}
	public String getZygddj() {
		return zygddj;
	}
	public void setZygddj(String zygddj) {
		this.zygddj = zygddj;
	}
	public String getJbjie() {
		return jbjie;
	}
	public void setJbjie(String jbjie) {
		this.jbjie = jbjie;
	}
	public String getQptj() {
		return qptj;
	}
	public void setQptj(String qptj) {
		this.qptj = qptj;
	}
	public String getDjdtj() {
		return djdtj;
	}
	public void setDjdtj(String djdtj) {
		this.djdtj = djdtj;
	}
	public String getZyyd() {
		return zyyd;
	}
	public void setZyyd(String zyyd) {
		this.zyyd = zyyd;
	}
	public String getHpddtj() {
		return hpddtj;
	}
	public void setHpddtj(String hpddtj) {
		this.hpddtj = hpddtj;
	}
	public String getDdzyjy() {
		return ddzyjy;
	}
	public void setDdzyjy(String ddzyjy) {
		this.ddzyjy = ddzyjy;
	}
	public String getQpzyre() {
		return qpzyre;
	}
	public void setQpzyre(String qpzyre) {
		this.qpzyre = qpzyre;
	}
	public String getHpzyare() {
		return hpzyare;
	}
	public void setHpzyare(String hpzyare) {
		this.hpzyare = hpzyare;
	}
	public String getZuoyitongfeng() {
		return zuoyitongfeng;
	}
	public void setZuoyitongfeng(String zuoyitongfeng) {
		this.zuoyitongfeng = zuoyitongfeng;
	}
	public String getAnmozouyi() {
		return anmozouyi;
	}
	public void setAnmozouyi(String anmozouyi) {
		this.anmozouyi = anmozouyi;
	}
	public String getFangdao() {
		return fangdao;
	}
	public void setFangdao(String fangdao) {
		this.fangdao = fangdao;
	}
	public String getIbilifangdao() {
		return ibilifangdao;
	}
	public void setIbilifangdao(String ibilifangdao) {
		this.ibilifangdao = ibilifangdao;
	}
	/**
	 * Same contract as every getter here: it returns null until the matching setter has been
	 * called with non-null text.
	 */
	public String getDisanpaizuoyi() {
		return disanpaizuoyi;
	}
	public void setDisanpaizuoyi(String disanpaizuoyi) {
		this.disanpaizuoyi = disanpaizuoyi;
	}
	public String getYoubutiaojie() {
		return youbutiaojie;
	}
	public void setYoubutiaojie(String youbutiaojie) {
		this.youbutiaojie = youbutiaojie;
	}
	public String getCenterfushi() {
		return centerfushi;
	}
	public void setCenterfushi(String centerfushi) {
		this.centerfushi = centerfushi;
	}
	public String getHoucenterfishou() {
		return houcenterfishou;
	}
	public void setHoucenterfishou(String houcenterfishou) {
		this.houcenterfishou = houcenterfishou;
	}
	public String getHoubeijia() {
		return houbeijia;
	}
	public void setHoubeijia(String houbeijia) {
		this.houbeijia = houbeijia;
	}
	public String getHoubeixiangs() {
		return houbeixiangs;
	}
	public void setHoubeixiangs(String houbeixiangs) {
		this.houbeixiangs = houbeixiangs;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getDwdfw() {
		return dwdfw;
	}
	public void setDwdfw(String dwdfw) {
		this.dwdfw = dwdfw;
	}
	public String getYanjnping() {
		return yanjnping;
	}
	public void setYanjnping(String yanjnping) {
		this.yanjnping = yanjnping;
	}
	public String getRjhx() {
		return rjhx;
	}
	public void setRjhx(String rjhx) {
		this.rjhx = rjhx;
	}
	public String getNzypan() {
		return nzypan;
	}
	public void setNzypan(String nzypan) {
		this.nzypan = nzypan;
	}
	public String getChezhaiphone() {
		return chezhaiphone;
	}
	public void setChezhaiphone(String chezhaiphone) {
		this.chezhaiphone = chezhaiphone;
	}
	/**
	 * Each getter is side-effect free, so calling it any number of times, in any order relative to
	 * other getters, yields the same value.
	 */
	public String getVeicolotv() {
		return veicolotv;
	}
	public void setVeicolotv(String veicolotv) {
		this.veicolotv = veicolotv;
	}
	public String getIndicator() {
		return indicator;
	}
	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}
	/**
	 * Property "aux"; like the others, the stored reference is returned untouched.
	 */
	public String getAux() {
		return aux;
	}
	public void setAux(String aux) {
		this.aux = aux;
	}
	public String getCd() {
		return cd;
	}
	public void setCd(String cd) {
		this.cd = cd;
	}
	public String getDandiecd() {
		return dandiecd;
	}
	public void setDandiecd(String dandiecd) {
		this.dandiecd = dandiecd;
	}
	public String getXunidud() {
		return xunidud;
	}
	public void setXunidud(String xunidud) {
		this.xunidud = xunidud;
	}
	public String getDuodiecd() {
		return duodiecd;
	}
	public void setDuodiecd(String duodiecd) {
		this.duodiecd = duodiecd;
	}
	public String getDuodiedvdxt() {
		return duodiedvdxt;
	}
	public void setDuodiedvdxt(String duodiedvdxt) {
		this.duodiedvdxt = duodiedvdxt;
	}
	public String getDvd() {
		return dvd;
	}
	public void setDvd(String dvd) {
		this.dvd = dvd;
	}
	/**
	 * The digit carries through to the property: getLab8 and setLab8 expose "lab8".
	 */
	public String getLab8() {
		return lab8;
	}
	public void setLab8(String lab8) {
		this.lab8 = lab8;
	}
	public String getQidadeng() {
		return qidadeng;
	}
	public void setQidadeng(String qidadeng) {
		this.qidadeng = qidadeng;
	}
	public String getLeddadeng() {
		return leddadeng;
	}
	public void setLeddadeng(String leddadeng) {
		this.leddadeng = leddadeng;
	}
	public String getRjixchedeng() {
		return rjixchedeng;
	}
	public void setRjixchedeng(String rjixchedeng) {
		this.rjixchedeng = rjixchedeng;
	}
	public String getZidongtoudeng() {
		return zidongtoudeng;
	}
	public void setZidongtoudeng(String zidongtoudeng) {
		this.zidongtoudeng = zidongtoudeng;
	}
	public String getZhuanxiang() {
		return zhuanxiang;
	}
	public void setZhuanxiang(String zhuanxiang) {
		this.zhuanxiang = zhuanxiang;
	}
	public String getQianwudign() {
		return qianwudign;
	}
	public void setQianwudign(String qianwudign) {
		this.qianwudign = qianwudign;
	}
	public String getAutoqingxi() {
		return autoqingxi;
	}
	public void setAutoqingxi(String autoqingxi) {
		this.autoqingxi = autoqingxi;
	}
	public String getCheneifenweideng() {
		return cheneifenweideng;
	}
	public void setCheneifenweideng(String cheneifenweideng) {
		this.cheneifenweideng = cheneifenweideng;
	}
	public String getQddchechuang() {
		return qddchechuang;
	}
	public void setQddchechuang(String qddchechuang) {
		this.qddchechuang = qddchechuang;
	}
	public String getHddhechuang() {
		return hddhechuang;
	}
	public void setHddhechuang(String hddhechuang) {
		this.hddhechuang = hddhechuang;
	}
	public String getJshougn() {
		return jshougn;
	}
	public void setJshougn(String jshougn) {
		this.jshougn = jshougn;
	}
	public String getGereboli() {
		return gereboli;
	}
	public void setGereboli(String gereboli) {
		this.gereboli = gereboli;
	}
	public String getWeijinor() {
		return weijinor;
	}
	public void setWeijinor(String weijinor) {
		this.weijinor = weijinor;
	}
	public String getHoujiare() {
		return houjiare;
	}
	public void setHoujiare(String houjiare) {
		this.houjiare = houjiare;
	}
	public String getHoushijing() {
		return houshijing;
	}
	public void setHoushijing(String houshijing) {
		this.houshijing = houshijing;
	}
	public String getHoujiedie() {
		return houjiedie;
	}
	public void setHoujiedie(String houjiedie) {
		this.houjiedie = houjiedie;
	}
	public String getJiyigl() {
		return jiyigl;
	}
	public void setJiyigl(String jiyigl) {
		this.jiyigl = jiyigl;
	}
	public String getLianyang() {
		return lianyang;
	}
	public void setLianyang(String lianyang) {
		this.lianyang = lianyang;
	}
	public String getHoupaicezyl() {
		return houpaicezyl;
	}
	public void setHoupaicezyl(String houpaicezyl) {
		this.houpaicezyl = houpaicezyl;
	}
	public String getCosmeticmirror() {
		return cosmeticmirror;
	}
	public void setCosmeticmirror(String cosmeticmirror) {
		this.cosmeticmirror = cosmeticmirror;
	}
	public String getHouyusq() {
		return houyusq;
	}
	public void setHouyusq(String houyusq) {
		this.houyusq = houyusq;
	}
	/**
	 * Even for the longest field name the property keeps the full lowercase spelling,
	 * "yushuachuanganqi".
	 */
	public String getYushuachuanganqi() {
		return yushuachuanganqi;
	}
	public void setYushuachuanganqi(String yushuachuanganqi) {
		this.yushuachuanganqi = yushuachuanganqi;
	}
	public String getAircondition() {
		return aircondition;
	}
	public void setAircondition(String aircondition) {
		this.aircondition = aircondition;
	}
	public String getControls() {
		return controls;
	}
	public void setControls(String controls) {
		this.controls = controls;
	}
	public String getHpdlikd() {
		return hpdlikd;
	}
	public void setHpdlikd(String hpdlikd) {
		this.hpdlikd = hpdlikd;
	}
	public String getHouqufenlk() {
		return houqufenlk;
	}
	public void setHouqufenlk(String houqufenlk) {
		this.houqufenlk = houqufenlk;
	}
	public String getWdufquzh() {
		return wdufquzh;
	}
	public void setWdufquzh(String wdufquzh) {
		this.wdufquzh = wdufquzh;
	}
	public String getKongqidiaojie() {
		return kongqidiaojie;
	}
	public void setKongqidiaojie(String kongqidiaojie) {
		this.kongqidiaojie = kongqidiaojie;
	}
	/**
	 * No setter in this class touches more than one field, so the order in which setters are
	 * called never changes the resulting state.
	 */
	public String getCooler() {
		return cooler;
	}
	public void setCooler(String cooler) {
		this.cooler = cooler;
	}
	public String getBocheruwei() {
		return bocheruwei;
	}
	public void setBocheruwei(String bocheruwei) {
		this.bocheruwei = bocheruwei;
	}
	public String getBingxianfuzhu() {
		return bingxianfuzhu;
	}
	public void setBingxianfuzhu(String bingxianfuzhu) {
		this.bingxianfuzhu = bingxianfuzhu;
	}
	public String getAnquanxitong() {
		return anquanxitong;
	}
	public void setAnquanxitong(String anquanxitong) {
		this.anquanxitong = anquanxitong;
	}
	public String getZhuanxxtong() {
		return zhuanxxtong;
	}
	public void setZhuanxxtong(String zhuanxxtong) {
		this.zhuanxxtong = zhuanxxtong;
	}
	public String getYeshixitong() {
		return yeshixitong;
	}
	public void setYeshixitong(String yeshixitong) {
		this.yeshixitong = yeshixitong;
	}
	public String getZkyejing() {
		return zkyejing;
	}
	public void setZkyejing(String zkyejing) {
		this.zkyejing = zkyejing;
	}
	public String getZishiyxh() {
		return zishiyxh;
	}
	public void setZishiyxh(String zishiyxh) {
		this.zishiyxh = zishiyxh;
	}
	/**
	 * Last accessor pair; any field added after qjsxt needs its own hand-written pair, because
	 * nothing generates accessors here.
	 */
	public String getQjsxt() {
		return qjsxt;
	}
	/**
	 * Like every setter, this returns void, so calls cannot be chained and each value is set in
	 * its own statement.
	 */
	public void setQjsxt(String qjsxt) {
		this.qjsxt = qjsxt;
	}
	
	
	
	
	
	
}
