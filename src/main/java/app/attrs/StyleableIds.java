/*
 * Holds a set of constant integer arrays and nothing else: no methods read, combine or check them,
 * and each array is a standalone list. Every array lists its values in strictly ascending order,
 * so in arrays that mix both sizes the smaller values, around 16.8 million, always come before the
 * larger ones, around 2.13 billion. Many values recur across several arrays, so a value changed in
 * one array may need the same change in the others that hold it.
 */
package app.attrs;

/**
 * Declared abstract with no constructor of its own, so it is not instantiated directly; the fields
 * are reached through the class name.
 */
public abstract class StyleableIds {

    /**
     * Positions matter: keeping the ascending order means a new value goes at its sorted place,
     * which shifts the index of every later entry by one.
     */
    public static final int[] attrIdsA = {
        2130968651,
        2130968661,
        2130968663,
        2130969033,
        2130969225,
        2130969270,
        2130969578
    };
    
    /**
     * Only the first entry is from the smaller range; the pair 2130969362 and 2130969365 also
     * appears together in attrIdsC, attrIdsL, attrIdsR and attrIdsBigC.
     */
    public static final int[] attrIdsB = {
        16843840,
        2130968659,
        2130968670,
        2130968671,
        2130968672,
        2130968673,
        2130968674,
        2130968676,
        2130968677,
        2130968678,
        2130969001,
        2130969362,
        2130969365
    };
    
    /**
     * Shares 16842901 and 16842904 with attrIdsBigA, 16843039 with attrIdsY, and 16842804 with
     * attrIdsT and attrIdsBigD.
     */
    public static final int[] attrIdsC = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968747,
        2130968748,
        2130968751,
        2130968752,
        2130968754,
        2130968755,
        2130968756,
        2130968758,
        2130968759,
        2130968760,
        2130968761,
        2130968762,
        2130968763,
        2130968764,
        2130968769,
        2130968770,
        2130968771,
        2130968773,
        2130968785,
        2130968786,
        2130968787,
        2130968788,
        2130968789,
        2130968790,
        2130968791,
        2130968931,
        2130969024,
        2130969036,
        2130969040,
        2130969342,
        2130969362,
        2130969365,
        2130969371,
        2130969489,
        2130969498
    };
    
    /**
     * Has 2130969358 and 2130969378 in common with attrIdsM, whose first value 2130968745 sorts
     * just before this array's first, 2130968746.
     */
    public static final int[] attrIdsD = {
        2130968746,
        2130968765,
        2130968766,
        2130968767,
        2130969358,
        2130969377,
        2130969378
    };
    
    public static final int[] attrIdsE = {
        2130969576
    };
    
    /**
     * Its first value is the single entry of attrIdsV.
     */
    public static final int[] attrIdsF = {
        2130969219,
        2130969359
    };
    
    /**
     * attrIdsH holds only this array's first value.
     */
    public static final int[] attrIdsG = {
        2130968668,
        2130968669
    };
    
    public static final int[] attrIdsH = {
        2130968668
    };
    
    public static final int[] attrIdsI = {
        2130969081,
        2130969175
    };
    
    public static final int[] attrIdsJ = {
        16843017,
        16843264,
        2130968998
    };
    
    public static final int[] attrIdsK = {
        16843296
    };
    
    /**
     * Opens with six smaller values, four of which, 16843191 to 16843194, also open attrIdsO;
     * 2130968852 here is the one value left out of the consecutive run in attrIdsX.
     */
    public static final int[] attrIdsL = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968659,
        2130968660,
        2130968852,
        2130968919,
        2130969035,
        2130969037,
        2130969038,
        2130969039,
        2130969041,
        2130969042,
        2130969342,
        2130969362,
        2130969365,
        2130969412,
        2130969413
    };
    
    public static final int[] attrIdsM = {
        2130968745,
        2130969358,
        2130969378
    };
    
    public static final int[] attrIdsN = {
        16843277,
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130969328,
        2130969603,
        2130969604,
        2130969605
    };
    
    public static final int[] attrIdsO = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969065,
        2130969074,
        2130969075,
        2130969082,
        2130969083,
        2130969087
    };
    
    /**
     * Same contents as attrIdsQ, but the two are separate arrays, so a change to one does not
     * reach the other.
     */
    public static final int[] attrIdsP = {
        2130968712,
        2130969574
    };
    
    public static final int[] attrIdsQ = {
        2130968712,
        2130969574
    };
    
    public static final int[] attrIdsR = {
        2130969362,
        2130969365
    };
    
    /**
     * Differs from attrIdsT only in its first entry.
     */
    public static final int[] attrIdsS = {
        16843958,
        16844159,
        2130969174
    };
    
    public static final int[] attrIdsT = {
        16842804,
        16844159,
        2130969174
    };
    
    public static final int[] attrIdsU = {
        2130969265
    };
    
    public static final int[] attrIdsV = {
        2130969219
    };
    
    public static final int[] attrIdsW = {
        2130968675
    };
    
    /**
     * Consecutive values from 2130968847 to 2130968857 with 2130968852 left out, so index 5 holds
     * 2130968853 rather than 2130968852.
     */
    public static final int[] attrIdsX = {
        2130968847,
        2130968848,
        2130968849,
        2130968850,
        2130968851,
        2130968853,
        2130968854,
        2130968855,
        2130968856,
        2130968857
    };
    
    /**
     * Shares 2130968659, 2130968660 and 2130968919 with attrIdsL.
     */
    public static final int[] attrIdsY = {
        16843039,
        2130968616,
        2130968633,
        2130968656,
        2130968659,
        2130968660,
        2130968919,
        2130969223
    };
    
    /**
     * A run from 2130969429 to 2130969454 that skips 2130969451, so up to index 21 an entry equals
     * the first value plus its index, and from index 22 on it is one more than that.
     */
    public static final int[] attrIdsZ = {
        2130969429,
        2130969430,
        2130969431,
        2130969432,
        2130969433,
        2130969434,
        2130969435,
        2130969436,
        2130969437,
        2130969438,
        2130969439,
        2130969440,
        2130969441,
        2130969442,
        2130969443,
        2130969444,
        2130969445,
        2130969446,
        2130969447,
        2130969448,
        2130969449,
        2130969450,
        2130969452,
        2130969453,
        2130969454
    };
    
    public static final int[] attrIdsBigA = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130968987,
        2130968996,
        2130969459,
        2130969493
    };
    
    public static final int[] attrIdsBigB = {
        2130969491
    };
    
    /**
     * The longest array; its first three values are from the smaller range and the rest follow in
     * ascending runs from the larger one.
     */
    public static final int[] attrIdsBigC = {
        16842766,
        16842906,
        16843088,
        2130968688,
        2130968689,
        2130968690,
        2130968691,
        2130968692,
        2130968693,
        2130968694,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968858,
        2130968859,
        2130968860,
        2130968861,
        2130968862,
        2130968863,
        2130968923,
        2130968924,
        2130968925,
        2130968926,
        2130968927,
        2130968928,
        2130968932,
        2130968933,
        2130968934,
        2130968935,
        2130968936,
        2130968937,
        2130968938,
        2130968941,
        2130969020,
        2130969021,
        2130969022,
        2130969023,
        2130969027,
        2130969028,
        2130969029,
        2130969030,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969304,
        2130969305,
        2130969306,
        2130969313,
        2130969314,
        2130969315,
        2130969362,
        2130969365,
        2130969397,
        2130969398,
        2130969399,
        2130969400,
        2130969401,
        2130969420,
        2130969421,
        2130969422
    };
    
    public static final int[] attrIdsBigD = {
        16842804,
        2130968929,
        2130968930
    };
}
