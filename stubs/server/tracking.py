"""Bus tracking: routes with their stops and vehicles, a student's route, and the GPS providers.

school.json: "routes" (stops, the vehicles on the route, pick-up and drop-off times), the
students' "studentStops" (their pick-up and drop-off stop; the vehicles are the student's
PickUpVehicleId and DropVehicleId) and "gpsDevices" (the device in each vehicle and its last fix).
CMS: POST StudentAPI/GetRouteVehicleToStudent, GPSTrackingAPI/GetRouteDetailList,
     GPSTrackingAPI/GetVehicleAndBusStopListBasedOnRouteId
ERP: GET ACEStudentService.svc/GetRouteVehicleToStudent/{user}/{student},
     ACEStudentService.svc/GetRouteDetailList/{user},
     ACEStudentService.svc/GetVehicleAndBusStopListBasedOnRouteId/{user}/{route}
GPS providers (a plain stand-in): GET api/blackbox/device-data?bbid={device} and
     api_user_report.php?asset_id={device} answer the device's last fix {latitude, longitude, time}.
"""
import datetime

from server import DATA, LOCK, fail, find, login_of, ok, reply, route, today


def now_hhmm():
    return datetime.datetime.now().strftime('%H:%M')


def route_of_vehicle(vehicle_id):
    return next((r for r in DATA['routes'] if vehicle_id in r['VehicleIds']), None)


def device_of(vehicle_id):
    device = find(DATA['gpsDevices'], VehicleId=vehicle_id)
    return device['DeviceNo'] if device else ''


def stop_rows(rte):
    return [{'BusStopId': str(s['BusStopId']), 'BusStopName': s['BusStopName'], 'Latitute': s['Latitude'],
             'Longitude': s['Longitude'], 'StopSerialNo': str(s['StopSerialNo'])} for s in rte['Stops']]


def student_side(student, vehicle_key, stop_key):
    """(route, stop, vehicle) of one side of a student's transport, or None."""
    vehicle = find(DATA['vehicles'], Id=student.get(vehicle_key))
    rte = route_of_vehicle(vehicle['Id']) if vehicle else None
    assigned = find(DATA['studentStops'], StudentId=student['Id'])
    stop = find(rte['Stops'], BusStopId=assigned[stop_key]) if rte and assigned else None
    return (rte, stop, vehicle) if stop else None


def no_transport():
    return fail('No transport is assigned to this student')


@route('POST', r'StudentAPI/GetRouteVehicleToStudent')
def cms_student_route(req):
    body = req.body if isinstance(req.body, dict) else {}
    student = find(DATA['students'], Id=body.get('StudentId'))
    pick = student and student_side(student, 'PickUpVehicleId', 'PickUpStopId')
    drop = student and student_side(student, 'DropVehicleId', 'DropOffStopId')
    if not pick or not drop:
        return no_transport()
    data = {'ServerCurrentTime': now_hhmm()}
    for side, (rte, stop, vehicle), stop_side, vehicle_side in (('Pick', pick, 'PickUp', 'PickUp'),
                                                               ('Drop', drop, 'DropOff', 'DropOff')):
        data.update({
            side + 'RouteId': str(rte['RouteId']), side + 'RouteName': rte['RouteName'],
            side + 'RoutePickStartTime': rte['PickStartTime'], side + 'RoutePickEndTime': rte['PickEndTime'],
            side + 'RouteDropStartTime': rte['DropStartTime'], side + 'RouteDropEndTime': rte['DropEndTime'],
            stop_side + 'BusStopId': str(stop['BusStopId']), stop_side + 'BusStopName': stop['BusStopName'],
            stop_side + 'Latitute': stop['Latitude'], stop_side + 'Longitude': stop['Longitude'],
            stop_side + 'StopSerialNo': str(stop['StopSerialNo']),
            vehicle_side + 'VehicleId': str(vehicle['Id']), vehicle_side + 'GPSDeviceNo': device_of(vehicle['Id']),
            vehicle_side + 'VehicleRegnNo': vehicle['RegnNo'], vehicle_side + 'VehicleName': vehicle['Name'],
            'obj' + stop_side + 'BusStopList': stop_rows(rte)})
    return ok(data)


@route('GET', r'ACEStudentService\.svc/GetRouteVehicleToStudent/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_student_route(req, user, student_id):
    """The ERP server knows one route a student: the pick-up one."""
    student = find(DATA['students'], Id=student_id)
    if login_of('ERP', user) is None or student is None:
        return fail('Not accessible')
    side = student_side(student, 'PickUpVehicleId', 'PickUpStopId')
    if not side:
        return no_transport()
    rte, stop, vehicle = side
    return ok({'StduentCode': str(student['Id']), 'BusStopCode': str(stop['BusStopId']),
               'BusStopName': stop['BusStopName'], 'StopSerialNo': str(stop['StopSerialNo']),
               'Latitude': stop['Latitude'], 'Longitude': stop['Longitude'],
               'SubRouteCode': str(rte['RouteId']), 'SubRouteNo': str(rte['RouteId']), 'SubRouteName': rte['RouteName'],
               'MainRouteCode': str(rte['RouteId']), 'MainRouteName': rte['RouteName'],
               'MainRouteStartTime': rte['PickStartTime'], 'MainRouteArrivalTime': rte['PickEndTime'],
               'VehicleCode': str(vehicle['Id']), 'VehicleName': vehicle['Name'], 'VehicleRegnNo': vehicle['RegnNo'],
               'VehicleGpsDeviceId': device_of(vehicle['Id']), 'ServerCurrentTime': now_hhmm(),
               'BusStopDetails': stop_rows(rte)})


def route_rows():
    return [{'RouteId': r['RouteId'], 'RouteName': r['RouteName'], 'RouteDescription': r['RouteDescription'],
             'SchoolId': str(DATA['school']['SchoolId']), 'IsActive': True, 'IsDeleted': False,
             'ServerCurrentTime': now_hhmm(), 'TodayDate': today().isoformat(),
             'PickStartTime': r['PickStartTime'], 'PickEndTime': r['PickEndTime'],
             'DropStartTime': r['DropStartTime'], 'DropEndTime': r['DropEndTime'], 'IsDropdown': False,
             'strPickStartTime': r['PickStartTime'], 'strPickEndTime': r['PickEndTime'],
             'strDropStartTime': r['DropStartTime'], 'strDropEndTime': r['DropEndTime']} for r in DATA['routes']]


def route_detail(route_id):
    rte = find(DATA['routes'], RouteId=route_id)
    if rte is None:
        return fail('No such route')
    session = str(DATA['session']['Id'])
    vehicles = [{'VehicleToRouteId': '%s%s' % (rte['RouteId'], v['Id']), 'VehicleId': str(v['Id']),
                 'RouteId': str(rte['RouteId']), 'RouteName': rte['RouteName'], 'VehicleName': v['Name'],
                 'Description': v['RegnNo'], 'GPSDeviceNo': device_of(v['Id']), 'SessionId': session,
                 'IsActive': True, 'IsDeleted': False}
                for v in (find(DATA['vehicles'], Id=i) for i in rte['VehicleIds']) if v]
    stops = [dict(s, RouteId=str(rte['RouteId']), RouteName=rte['RouteName'], SessionId=session, IsActive=True)
             for s in stop_rows(rte)]
    return ok({'VehicleList': vehicles, 'BusStopList': stops})


@route('POST', r'GPSTrackingAPI/GetRouteDetailList')
def cms_routes(req):
    return ok(route_rows())


@route('GET', r'ACEStudentService\.svc/GetRouteDetailList/(?P<user>[^/]+)')
def erp_routes(req, user):
    return ok(route_rows()) if login_of('ERP', user) else fail('Not accessible')


@route('POST', r'GPSTrackingAPI/GetVehicleAndBusStopListBasedOnRouteId')
def cms_route_detail(req):
    body = req.body if isinstance(req.body, dict) else {}
    return route_detail(body.get('RouteId'))


@route('GET', r'ACEStudentService\.svc/GetVehicleAndBusStopListBasedOnRouteId/(?P<user>[^/]+)/(?P<route_id>[^/]+)')
def erp_route_detail(req, user, route_id):
    return route_detail(route_id) if login_of('ERP', user) else fail('Not accessible')


# ---- the GPS providers' stand-in ------------------------------------------------------------

def last_fix(device_no):
    with LOCK:
        device = find(DATA['gpsDevices'], DeviceNo=device_no)
    if device is None:
        return reply(404, 'Unknown device ' + device_no)
    when = datetime.datetime.strptime(device['Time'], '%Y-%m-%dT%H:%M:%S')
    return {'latitude': device['Latitude'], 'longitude': device['Longitude'],
            'time': when.strftime('%d-%m-%Y %H:%M:%S')}


@route('GET', r'api/blackbox/device-data')
def hitec_position(req):
    return last_fix(req.query.get('bbid', ''))


@route('GET', r'api_user_report\.php')
def tracknovate_position(req):
    return last_fix(req.query.get('asset_id', ''))
