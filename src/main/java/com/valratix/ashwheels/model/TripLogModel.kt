/*
 * Stores one trip log entry as a Realm record keyed by id, holding its trip links, status,
 * comment, image list, sync state and a timestamp string. The no-argument constructor fills
 * defaults. initWithObject then sets every field, while updateWithObject changes only some of
 * them. Both return the same instance so calls can be chained.
 */
package com.valratix.ashwheels.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Date
import java.util.TimeZone

open class TripLogModel : RealmObject {

    @PrimaryKey
    var id: String = ""
    var tripId: String = ""
    var status: String = ""
    var date: Date = Date()
    var comment: String = ""
    var images: RealmList<String> = RealmList()
    var syncStatus : Int = 0
    var tripType : Int = 0
    var localTripId : String = ""
    var location: String = ""
    var dateTime: String = ""

    constructor () : super() {
        this.id = ""
        this.tripId = ""
        this.status = ""
        this.date = Date()
        this.comment = ""
        this.images = RealmList()
        // Stores ordinals, which match each enum's own number only because the constants are
        // declared in numeric order; NotStart and Trip both give 0.
        this.syncStatus = SyncStatus.NotStart.ordinal
        this.tripType = TripType.Trip.ordinal
        this.localTripId = ""
        this.location = ""

        // Records creation time as an ISO-8601 string in the fixed GMT+3 zone, kept apart from
        // date.
        val now: DateTime = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+3")))
        this.dateTime = now.toString()
    }

    fun initWithObject(
        id: String,
        tripId: String,
        status: String,
        date: Date,
        comment: String,
        images: RealmList<String>,
        sync: Int,
        type: Int,
        localTripId: String,
        location: String,
        dateTime: String
    ): TripLogModel {
        this.id = id
        this.tripId = tripId
        this.status = status
        this.date = date
        this.comment = comment
        this.images = images
        this.syncStatus = sync
        this.tripType = type
        this.localTripId = localTripId
        this.location = location
        this.dateTime = dateTime
        return this
    }

    fun updateWithObject(
        tripId: String,
        status: String,
        date: Date,
        comment: String,
        images: RealmList<String>,
        sync: Int,
        dateTime: String
    ): TripLogModel {
        this.tripId = tripId
        this.status = status
        this.date = date
        this.comment = comment
        // Appends instead of replacing, so stored images stay and a path passed twice is kept
        // twice; id, tripType, localTripId and location are left unchanged.
        this.images.addAll(images)
        this.syncStatus = sync
        this.dateTime = dateTime
        return this
    }

    enum class SyncStatus(val status: Int) {
        NotStart(0),
        Progress(1),
        Fail(2),
        Complete(3);
    }

    enum class TripType(val type: Int) {
        Trip(0),
        ContractTrip(1)
    }
}
