package com.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains a possible currency
 */
public enum PWCurrency implements Parcelable {

  /**
   * The United Arab Emirates dirham currency.
   */
  ARAB_EMIRATES_DIRHAM("AED"),

  /**
   * The Afghanistan afghani currency.
   */
  AFGHANISTAN_AFGHANI("AFN"),

  /**
   * The Albania lek currency.
   */
  ALBANIA_LEK("ALL"),

  /**
   * The Armenia dram currency.
   */
  ARMENIA_DRAM("AMD"),

  /**
   * The Netherlands Antilles guilder currency.
   */
  NETHERLANDS_ANTILLES_GUILDER("ANG"),

  /**
   * The Angola kwanza currency.
   */
  ANGOLA_KWANZA("AOA"),

  /**
   * The Argentina peso currency.
   */
  ARGENTINA_PESO("ARS"),

  /**
   * The Australian dollar
   */
  AUSTRALIAN_DOLLAR("AUD"),

  /**
   * The Aruba guilder currency.
   */
  ARUBA_GUILDER("AWG"),

  /**
   * The Azerbaijan new manat currency.
   */
  AZERBAIJAN_NEW_MANAT("AZN"),

  /**
   * The Bosnia and Herzegovina convertible marka currency.
   */
  BOSNIA_AND_HERZEGOVINA_CONVERTIBLE_MARKA("BAM"),

  /**
   * The Barbados dollar currency.
   */
  BARBADOS_DOLLAR("BBD"),

  /**
   * The Bangladesh Taka currency.
   */
  BANGLADESH_TAKA("BDT"),

  /**
   * The Bulgarian lev currency.
   */
  BULGARIAN_LEV("BGN"),

  /**
   * The Bahrain dinar currency.
   */
  BAHRAIN_DINAR("BHD"),

  /**
   * The Burundi franc currency.
   */
  BURUNDI_FRANC("BIF"),

  /**
   * The Bermuda dollar currency.
   */
  BURMUDA_DOLLAR("BMD"),

  /**
   * The Brunei dollar currency.
   */
  BRUNEI_DARUSSALAM_DOLLAR("BND"),

  /**
   * The Bolivia boliviano currency.
   */
  BOLIVIA_BOLIVIANO("BOB"),

  /**
   * The Brazilian real currency.
   */
  BRAZILIAN_REAL("BRL"),

  /**
   * The Bahamas dollar currency.
   */
  BAHAMAS_DOLLAR("BSD"),

  /**
   * The Bhutan ngultrum currency.
   */
  BHUTAN_NGULTRUM("BTN"),

  /**
   * The Botswana pula currency.
   */
  BOTSWANA_PULA("BWP"),

  /**
   * The Belarus ruble currency.
   */
  BELARUS_RUBLE("BYR"),

  /**
   * The Belize dollar currency.
   */
  BELIZE_DOLLAR("BZD"),

  /**
   * The Canadian dollar currency.
   */
  CANADIAN_DOLLAR("CAD"),

  /**
   * The Congo (Kinshasa) franc currency.
   */
  CONGO_KINSHASA_FRANC("CDF"),

  /**
   * The Swiss franc currency.
   */
  SWISS_FRANC("CHF"),

  /**
   * The Chile peso currency.
   */
  CHILE_PESO("CLP"),

  /**
   * The China yuan renminbi currency.
   */
  CHINA_YUAN_RENMINBI("CNY"),

  /**
   * The Colombia peso currency.
   */
  COLOMBIA_PES("COP"),

  /**
   * The Costa Rica colon currency.
   */
  COSTA_RICA_COLON("CRC"),

  /**
   * The Cuba convertible peso currency.
   */
  CUBA_CONVERTIBLE_PESO("CUC"),

  /**
   * The Cuba peso currency.
   */
  CUBA_PESO("CUP"),

  /**
   * The Cape Verde escudo currency.
   */
  CAPE_VERDE_ESCUDO("CVE"),

  /**
   * The Czech koruna currency.
   */
  CZECH_KORUNA("CZK"),

  /**
   * The Djibouti franc currency.
   */
  DJIBOUTI_FRANC("DJF"),

  /**
   * The Danish krone currency.
   */
  DANISH_KRONE("DKK"),

  /**
   * The Dominican Republic peso currency.
   */
  DOMINICAN_REPUBLIC_PESO("DOP"),

  /**
   * The Algeria dinar currency.
   */
  ALGERIA_DINAR("DZD"),

  /**
   * The Egypt pound currency.
   */
  EGYPT_POUND("EGP"),

  /**
   * The Eritrea nakfa currency.
   */
  ERITREA_NAKFA("ERN"),

  /**
   * The Ethiopia birr currency.
   */
  ETHIOPIA_BIRR("ETB"),

  /**
   * The European Union Euro currency.
   */
  EURO("EUR"),

  /**
   * The Fiji dollar currency.
   */
  FIJI_DOLLAR("FJD"),

  /**
   * The Falkland Islands pound currency.
   */
  FALKLAND_ISLANDS_POUND("FKP"),

  /**
   * The Pound sterling currency.
   */
  POUND_STERLING("GBP"),

  /**
   * The Georgia lari currency.
   */
  GEORGIA_LARI("GEL"),

  /**
   * The Guernsey pound currency.
   */
  GUERNSEY_POUND("GGP"),

  /**
   * The Ghana cedi currency.
   */
  GHANA_CEDI("GHS"),

  /**
   * The Gibraltar pound currency.
   */
  GIBRALTAR_POUND("GIP"),

  /**
   * The Gambia dalasi currency.
   */
  GAMBIA_DALASI("GMD"),

  /**
   * The Guinea franc currency.
   */
  GUINEA_FRANC("GNF"),

  /**
   * The Guatemala quetzal currency.
   */
  GUETAMALA_QUETZAL("GTQ"),

  /**
   * The Guyana dollar currency.
   */
  GUYANA_DOLLAR("GYD"),

  /**
   * The Hong Kong dollar currency.
   */
  HONG_KONG_DOLLAR("HKD"),

  /**
   * The Honduras lempira currency.
   */
  HONDURAS_LEMPIRA("HNL"),

  /**
   * The Croatia kuna currency.
   */
  CROATIA_KUNA("HRK"),

  /**
   * The Haiti gourde currency.
   */
  HAITI_GOURDE("HTG"),

  /**
   * The Hungarian forint currency.
   */
  HUNGARIAN_FORINT("HUF"),

  /**
   * The Indonesia rupiah currency.
   */
  INDONESIA_RUPIAH("IDR"),

  /**
   * The Israel shekel currency.
   */
  ISRAEL_SHEKEL("ILS"),

  /**
   * The Isle of Man pound currency.
   */
  ISLE_OF_MAN_POUND("IMP"),

  /**
   * The Indian rupee currency.
   */
  INDIAN_RUPEE("INR"),

  /**
   * The Iraq dinar currency.
   */
  IRAQ_DINAR("IQD"),

  /**
   * The Iran rial currency.
   */
  IRAN_RIAL("IRR"),

  /**
   * The Iceland krona currency.
   */
  ICELAND_KRONA("ISK"),

  /**
   * The Jersey pound currency.
   */
  JERSEY_POUND("JEP"),

  /**
   * The Jamaica dollar currency.
   */
  JAMAICA_DOLLAR("JMD"),

  /**
   * The Jordan dinar currency.
   */
  JORDAN_DINAR("JOD"),

  /**
   * The Japan yen currency.
   */
  JAPAN_YEN("JPY"),

  /**
   * The Kenya shilling currency.
   */
  KENYA_SHILLING("KES"),

  /**
   * The Kyrgyzstan som currency.
   */
  KYRGYZTAN_SOM("KGS"),

  /**
   * The Cambodia riel currency.
   */
  CAMBODIA_RIEL("KHR"),

  /**
   * The Comores franc currency.
   */
  COMORES_FRANC("KMF"),

  /**
   * The Korea (North) won currency.
   */
  KOREA_NORTH_WON("KPW"),

  /**
   * The Korea (South) won currency.
   */
  KOREA_SOUTH_WON("KRW"),

  /**
   * The Kuwait dinar currency.
   */
  KUWAIT_DINAR("KWD"),

  /**
   * The Cayman Islands dollar currency.
   */
  CAYMAN_ISLANDS_DOLLAR("KYD"),

  /**
   * The Kazakhstan tenge currency.
   */
  KAZAKHSTAN_TENGE("KZT"),

  /**
   * The Laos kip currency.
   */
  LAOS_KIP("LAK"),

  /**
   * The Lebanon pound currency.
   */
  LEBANON_POUND("LBP"),

  /**
   * The Sri Lanka rupee currency.
   */
  SRI_LANKA_RUPEE("LKR"),

  /**
   * The Liberia dollar currency.
   */
  LIBERIA_DOLLAR("LRD"),

  /**
   * The Lesotho loti currency.
   */
  LESOTHO_LOTI("LSL"),

  /**
   * The Libya dinar currency.
   */
  LYBIA_DINAR("LYD"),

  /**
   * The Morocco dirham currency.
   */
  MOROCCO_DIRHAM("MAD"),

  /**
   * The Moldova leu currency.
   */
  MOLDOVA_LEU("MDL"),

  /**
   * The Madagascar ariary currency.
   */
  MADAGASCAR_ARIARY("MGA"),

  /**
   * The Macedonia denar currency.
   */
  MACEDONIA_DENAR("MKD"),

  /**
   * The Myanmar kyat currency.
   */
  MYANMAR_KYAT("MMK"),

  /**
   * The Mongolia tughrik currency.
   */
  MONGOLIA_TUGHRIK("MNT"),

  /**
   * The Macau pataca currency.
   */
  MACAU_PATACA("MOP"),

  /**
   * The Mauritania ouguiya currency.
   */
  MAURITANIA_OUGUIYA("MRO"),

  /**
   * The Mauritius rupee currency.
   */
  MAURITIUS_RUPEE("MUR"),

  /**
   * The Maldives rufiyaa currency.
   */
  MALDIVES_RUFIYAA("MVR"),

  /**
   * The Malawi kwacha currency.
   */
  MALAWI_KWACHA("MWK"),

  /**
   * The Mexico peso currency.
   */
  MEXICO_PESO("MXN"),

  /**
   * The Malaysia ringgit currency.
   */
  MALAYSIA_RINGGIT("MYR"),

  /**
   * The Mozambique metical currency.
   */
  MOZAMBIQUE_METICAL("MZN"),

  /**
   * The Namibia dollar currency.
   */
  NAMIBIA_DOLLAR("NAD"),

  /**
   * The Nigeria naira currency.
   */
  NIGERIA_NAIRA("NGN"),

  /**
   * The Nicaragua cordoba currency.
   */
  NICARAGUA_CORDOBA("NIO"),

  /**
   * The Norwegian krone currency.
   */
  NORWEGIAN_KRONE("NOK"),

  /**
   * The Nepal rupee currency.
   */
  NEPAL_RUPEE("NPR"),

  /**
   * The New zealand dollar currency.
   */
  NEW_ZEALAND_DOLLAR("NZD"),

  /**
   * The Oman rial currency.
   */
  OMAN_RIAL("OMR"),

  /**
   * The Panama balboa currency.
   */
  PANAMA_BALBOA("PAB"),

  /**
   * The Peru nuevo sol currency.
   */
  PERU_NUEVO_SOL("PEN"),

  /**
   * The Papua New Guinea kina currency.
   */
  PAPUA_NEW_GUINEA_KINA("PGK"),

  /**
   * The Philippines peso currency.
   */
  PHILIPPINES_PESO("PHP"),

  /**
   * The Pakistan rupee currency.
   */
  PAKISTAN_RUPEE("PKR"),

  /**
   * The Poland zloty currency.
   */
  POLISH_ZLOTY("PLN"),

  /**
   * The Paraguay guarani currency.
   */
  PARAGUAY_GUARANI("PYG"),

  /**
   * The Qatar riyal currency.
   */
  QATAR_RIYAL("QAR"),

  /**
   * The Romanian New leu currency.
   */
  ROMANIAN_NEW_LEU("RON"),

  /**
   * The Serbia dinar currency.
   */
  SERBIA_DINAR("RSD"),

  /**
   * The Russia ruble currency.
   */
  RUSSIA_RUBLE("RUB"),

  /**
   * The Rwanda franc currency.
   */
  RWANDA_FRANC("RWF"),

  /**
   * The Saudi Arabia riyal currency.
   */
  SAUDI_ARABIA_RIYAL("SAR"),

  /**
   * The Solomon Islands dollar currency.
   */
  SOLOMON_ISLANDS_DOLLAR("SBD"),

  /**
   * The Seychelles rupee currency.
   */
  SEYCHELLES_RUPEE("SCR"),

  /**
   * The Sudan pound currency.
   */
  SUDAN_POUND("SDG"),

  /**
   * The Sweden krona currency.
   */
  SWEDISH_KRONA("SEK"),

  /**
   * The Singapore dollar currency.
   */
  SINGAPORE_DOLLAR("SGD"),

  /**
   * The Saint Helena pound currency.
   */
  SAINT_HELENA_POUND("SHP"),

  /**
   * The Sierra Leone leone currency.
   */
  SIERRA_LEONE_LEONE("SLL"),

  /**
   * The Somalia shilling currency.
   */
  SOMALIA_SHILLING("SOS"),

  /**
   * The Suriname dollar currency.
   */
  SURINAME_DOLLAR("SRD"),

  /**
   * The Sao Tome and Principe dollar currency.
   */
  SAO_TOME_AND_PRINCIPE_DOLLAR("STD"),

  /**
   * The El Salvador colon currency.
   */
  EL_SALVADOR_COLON("SVC"),

  /**
   * The Syria pound currency.
   */
  SYRIA_POUND("SYP"),

  /**
   * The Swaziland lilangeni currency.
   */
  SWAZILAND_LILANGENI("SZL"),

  /**
   * The Thailand baht currency.
   */
  THAILAND_BAHT("THB"),

  /**
   * The Tajikistan somoni currency.
   */
  TAJIKISTAN_SOMONI("TJS"),

  /**
   * The Turkmenistan manat currency.
   */
  TURKMENISTAN_MANAT("TMT"),

  /**
   * The Tunisia dinar currency.
   */
  TUNISIA_DINAR("TND"),

  /**
   * The Tonga paanga currency.
   */
  TONGA_PAANGA("TOP"),

  /**
   * The Turkey lira currency.
   */
  TURKEY_LIRA("TRY"),

  /**
   * The Trinidad and Tobago dollar currency.
   */
  TRINIDAD_AND_TOBAGO_DOLLAR("TTD"),

  /**
   * The Tuvalu dollar currency.
   */
  TUVALU_DOLLAR("TVD"),

  /**
   * The Taiwan New dollar currency.
   */
  TAIWAN_NEW_DOLLAR("TWD"),

  /**
   * The Tanzania shilling currency.
   */
  TANZANIA_SHILLING("TZS"),

  /**
   * The Ukraine hryvnia currency.
   */
  UKRAINE_HRYVNIA("UAH"),

  /**
   * The Uganda shilling currency.
   */
  UGANDA_SHILLING("UGX"),

  /**
   * The US dollar currency.
   */
  US_DOLLAR("USD"),

  /**
   * The Uruguay peso currency.
   */
  URUGUAY_PESO("UYU"),

  /**
   * The Uzbekistan sum currency.
   */
  UZBEKISTAN_SOM("UZS"),

  /**
   * The Venezuela Bolivar Fuerte currency.
   */
  VENEZUELA_BOLIVAR("VEF"),

  /**
   * The Vietnam dong currency.
   */
  VIETNAM_DONG("VND"),

  /**
   * The Vanuatu vatu currency.
   */
  VANUATU_VATU("VUV"),

  /**
   * The Samoa tala currency.
   */
  SAMOA_TALA("WST"),

  /**
   * The Central African CFA franc (XAF) currency.
   */
  XAF("XAF"),

  /**
   * The East Carribean dollar currency.
   */
  EAST_CARRIBEAN_DOLLAR("XCD"),

  /**
   * Special Drawing Rights currency.
   */
  XDR("XDR"),

  /**
   * The West African CFA franc (XOF) currency.
   */
  XOF("XOF"),

  /**
   * The CFP franc currency.
   */
  XPF("XPF"),

  /**
   * The Yemen rial currency.
   */
  YEMEN_RIAL("YER"),

  /**
   * The South Africa rand currency.
   */
  SOUTH_AFRICA_RAND("ZAR"),

  /**
   * The Zambia kwacha currency.
   */
  ZAMBIA_KWACHA("ZMW"),

  /**
   * The Zimbabwe dollar currency.
   */
  ZIMBABWE_DOLLAR("ZWD");

  /**
   * Assigned only in the constructor. Lookups by code and the value returned to callers both come
   * from this string.
   */
  private String _identifier;

  /**
   * Initializes the currency with a given identifier.
   * @param identifier The identifier to use.
   */
  PWCurrency(final String identifier) {
    _identifier = identifier;
  }

  /**
   * @return Returns the currency's identifier.
   */
  public String getIdentifier() {
    // The identifier is the code given to the constant and often differs from name(). For example,
    // EURO returns "EUR", so pass this value, not name(), to fromIdentifier.
    return _identifier;
  }

  /**
   * Retrieve the currency with a certain identifier.
   * If no currency with the given identifier was found, `null` is returned.
   * @param identifier The identifier of the currency to retrieve.
   * @return Returns the currency with the given identifier.
   */
  public static PWCurrency fromIdentifier(String identifier) {
    // A linear scan over every constant in declaration order, where the first match wins. If two
    // constants ever share an identifier, only the earlier one can be found here; the later one
    // stays reachable only by direct reference or through a parcel.
    for (PWCurrency currency : PWCurrency.values()) {
      // equals is called on the constant's code, so a null identifier matches nothing and ends at
      // the null return below instead of throwing. Matching is case-sensitive, so "eur" finds
      // nothing.
      if (currency.getIdentifier().equals(identifier)) {
        return currency;
      }
    }

    // Unlike PWCaptureMethod, there is no fallback constant here. Callers must check for null
    // before using the result.
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the position in the declaration list is parcelled, not the code. Adding a currency in
    // the middle shifts every later ordinal by one, so a parcel written before the change decodes
    // to a neighbouring currency afterwards. New constants can only be appended safely if stored
    // parcels must stay readable.
    dest.writeInt(this.ordinal());
  }

  public static final Creator<PWCurrency> CREATOR =
      new Creator<PWCurrency>() {
        @Override
        public PWCurrency createFromParcel(Parcel in) {
          // The ordinal read back indexes values() directly. A value outside 0 to values().length
          // - 1 throws ArrayIndexOutOfBoundsException instead of returning null the way
          // fromIdentifier does.
          return PWCurrency.values()[in.readInt()];
        }

        @Override
        public PWCurrency[] newArray(int size) {
          return new PWCurrency[size];
        }
      };
}
