"""Exam results, assessments (unit tests), health records and a student's attendance by month.

school.json "exams": Id, Term, Name, MaxMarks; "examMarks": ExamId, StudentId, SubjectId and
Marks (out of the exam's MaxMarks) or Grade; "participation": StudentId, Group, Activity;
"remarks": StudentId, Term, Remark; "unitTests": Id, ClassId, SectionId, SubjectId, Topic, Date,
MaxMarks, PassingMarks, Published, CreatedBy, Marks {student id: marks}; "health": StudentId,
Height, Weight, BloodGroup, AllergicTo, Teeth, EyeVisionL, EyeVisionR.

Results: CMS POST ExaminationAPI/GetExamOverallDetailList {StudentId}: per subject the percentage
  over its exams (MarkType 1) or the latest grade (MarkType 2); ExaminationAPI/GetExamEntryDetailList
  {StudentId, SubjectId}: each exam. ERP GET (ACE)StudentService.svc/GetResult/{user}/{student},
  GetStudentResultDetail/{user}/{student}/{subject} (grades by the bands the app uses),
  GetStudentParticipation/{user}/{student}, GetStudentRemarks/{user}/{student}.
Assessments: CMS POST UnitTestAPI/GetUnitTests: the tests in the month of UnitTestDate, of the
  class, section and subject sent (0 or absent: any), newest first, a page of pageModel.PageSize
  after Skip; a student gets only their own marks.
Health: CMS GET StudentAPI/GetHealthInfoByStudentId/{student},
  ERP GET ACEStudentService.svc/GetStudentHealthDetail/{user}/{student}.
Attendance by month (ERP profile): GET ACEStudentService.svc/GetStudentAttendance/{user}/{student}:
  the days marked (holidays aside) and those present, per month.
"""
from dashboard import may_see
from server import (DATA, LOCK, class_of, cms_date, fail, find, full_name, login_of, ok, parse_date, route,
                    section_of, subject_of)

BANDS = ((91, 'A1'), (81, 'A2'), (71, 'B1'), (61, 'B2'), (51, 'C1'), (41, 'C2'), (33, 'D'), (21, 'E1'), (0, 'E2'))


def grade_of(percent):
    return next(g for low, g in BANDS if int(percent) >= low)


def shown(value):
    return ('%.1f' % value).rstrip('0').rstrip('.')


def erp_student(user, student_id):
    """The student an ERP user may see, or None."""
    login, student = login_of('ERP', user), find(DATA['students'], Id=student_id)
    return student if login and student and may_see(login, student) else None


# ---- exam results ---------------------------------------------------------------------------

def entries(student_id, subject_id=None):
    """(exam, entry) pairs of a student, in exam order."""
    pairs = [(find(DATA['exams'], Id=m['ExamId']), m) for m in DATA['examMarks']
             if str(m['StudentId']) == str(student_id) and (subject_id is None or str(m['SubjectId']) == str(subject_id))]
    return sorted(pairs, key=lambda p: p[0]['Id'])


def overall(student):
    """Per subject: (subject, percentage or None, grade)."""
    subjects = []
    for _, m in entries(student['Id']):
        if m['SubjectId'] not in subjects:
            subjects.append(m['SubjectId'])
    rows = []
    for subject_id in subjects:
        pairs = entries(student['Id'], subject_id)
        marked = [(e, m) for e, m in pairs if 'Marks' in m]
        if marked:
            percent = 100.0 * sum(m['Marks'] for _, m in marked) / sum(e['MaxMarks'] for e, _ in marked)
            rows.append((subject_of(student['ClassId'], subject_id), percent, grade_of(percent)))
        else:
            rows.append((subject_of(student['ClassId'], subject_id), None, pairs[-1][1]['Grade']))
    return rows


def entry_text(exam, m):
    return '%s/%s' % (m['Marks'], exam['MaxMarks']) if 'Marks' in m else m['Grade']


def entry_grade(exam, m):
    return grade_of(100.0 * m['Marks'] / exam['MaxMarks']) if 'Marks' in m else m['Grade']


@route('POST', r'ExaminationAPI/GetExamOverallDetailList')
def cms_results(req):
    student = find(DATA['students'], Id=(req.body or {}).get('StudentId'))
    if student is None:
        return fail('Student not found')
    rows = []
    for subject, percent, grade in overall(student):
        marks = shown(percent) if percent is not None else ''
        rows.append({'SubjectId': subject['Id'], 'SubjectName': subject['Name'],
                     'MarkType': '1' if percent is not None else '2', 'Marks': marks, 'Grade': grade,
                     'DisplayMarks': marks or grade})
    return ok(rows)


@route('POST', r'ExaminationAPI/GetExamEntryDetailList')
def cms_result_detail(req):
    ask = req.body or {}
    return ok([{'MainExamName': e['Term'], 'SubExamName': e['Name'], 'MarksType': '1' if 'Marks' in m else '2',
                'Marks': entry_text(e, m), 'Grade': entry_grade(e, m)}
               for e, m in entries(ask.get('StudentId'), ask.get('SubjectId'))])


@route('GET', r'(?:ACE)?StudentService\.svc/GetResult/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_results(req, user, student_id):
    student = erp_student(user, student_id)
    if student is None:
        return fail('Not accessible')
    return ok([{'fsSubjectName': s['Name'], 'fnSubjectocde': s['Id'], 'fsgrade': g} for s, _, g in overall(student)])


@route('GET', r'(?:ACE)?StudentService\.svc/GetStudentResultDetail/(?P<user>[^/]+)/(?P<student_id>[^/]+)/(?P<subject>[^/]+)')
def erp_result_detail(req, user, student_id, subject):
    student = erp_student(user, student_id)
    if student is None:
        return fail('Not accessible')
    terms = []
    rows = []
    for number, (e, m) in enumerate(entries(student['Id'], subject), 1):
        if e['Term'] not in terms:
            terms.append(e['Term'])
        rows.append({'Term': e['Term'], 'ExamName': e['Name'], 'Grade': entry_grade(e, m),
                     'SubjectName': subject_of(student['ClassId'], m['SubjectId'])['Name'],
                     'fnSumStatusNo': str(number), 'fnTermSumStatusNo': str(terms.index(e['Term']) + 1)})
    return ok(rows)


def student_items(kind, user, student_id, group, text, names):
    student = erp_student(user, student_id)
    items = [i for i in DATA[kind] if student and str(i['StudentId']) == str(student['Id'])]
    return ok([{names[0]: i[group], names[1]: i[text]} for i in items]) if items else fail('No data found')


@route('GET', r'(?:ACE)?StudentService\.svc/GetStudentParticipation/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_participation(req, user, student_id):
    return student_items('participation', user, student_id, 'Group', 'Activity', ('fsgroupname', 'fsparticipation'))


@route('GET', r'(?:ACE)?StudentService\.svc/GetStudentRemarks/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_remarks(req, user, student_id):
    return student_items('remarks', user, student_id, 'Term', 'Remark', ('fsgroupname', 'fsRemarks'))


# ---- assessments ----------------------------------------------------------------------------

def number(value):
    try:
        return int(str(value).strip())
    except ValueError:
        return 0


def unit_test_row(test, student_id):
    cls, day = class_of(test['ClassId']), parse_date(test['Date'])
    marks = [(s, m) for s, m in test.get('Marks', {}).items() if not student_id or s == str(student_id)]
    entries_ = []
    for s, m in marks:
        student = find(DATA['students'], Id=s)
        entries_.append({'UnitTestMarksEntryId': test['Id'] * 1000 + student['Id'], 'UnitTestId': test['Id'],
                         'StudentId': student['Id'], 'SessionId': DATA['session']['Id'], 'MarksType': '1',
                         'GradeMarks': m, 'StudentName': full_name(student), 'AdmissionNo': student['AdmissionNo'],
                         'RollNo': student['RollNo'], 'CreatedDate': cms_date(test['Date'])})
    return {'UnitTestId': test['Id'], 'ClassId': cls['Id'], 'SectionId': test['SectionId'],
            'UnitTestSubjectId': test['SubjectId'], 'UnitTestTopic': test['Topic'], 'UnitTestContent': test['Topic'],
            'UnitTestDate': cms_date(test['Date']), 'MarksType': 1, 'MaxMarksGrade': str(test['MaxMarks']),
            'PassingMarksGrade': str(test['PassingMarks']), 'IsResultPublish': bool(test['Published']),
            'SessionId': DATA['session']['Id'], 'IsActive': True, 'IsDeleted': False,
            'CreatedBy': test.get('CreatedBy', 0), 'CreatedDate': cms_date(test['Date']),
            'Year': day.year, 'Month': day.month, 'ClassName': cls['Name'],
            'SectionName': section_of(cls['Id'], test['SectionId'])['Name'],
            'SubjectName': subject_of(cls['Id'], test['SubjectId'])['Name'], 'ObjUnitTestMarksEntry': entries_}


@route('POST', r'UnitTestAPI/GetUnitTests')
def unit_tests(req):
    ask = req.body if isinstance(req.body, dict) else {}
    try:
        month = parse_date(ask.get('UnitTestDate'))
    except ValueError:
        return fail('UnitTestDate is required')
    wanted = {k: number(ask.get(k)) for k in ('ClassId', 'SectionId', 'UnitTestSubjectId')}
    keys = {'ClassId': 'ClassId', 'SectionId': 'SectionId', 'UnitTestSubjectId': 'SubjectId'}
    with LOCK:
        tests = [t for t in DATA['unitTests'] if parse_date(t['Date']).replace(day=1) == month.replace(day=1)
                 and all(not v or number(t[keys[k]]) == v for k, v in wanted.items())]
        tests.sort(key=lambda t: (t['Date'], t['Id']), reverse=True)
        page = ask.get('pageModel') or {}
        size = number(page.get('PageSize')) or 30
        skip = number(page.get('Skip'))
        rows = [unit_test_row(t, number(ask.get('StudentId'))) for t in tests[skip:skip + size]]
    answer = ok(rows)
    answer.update(TotalRecord=len(tests), CurrentPage=number(page.get('Page')), PageSize=size,
                  TotalPage=(len(tests) + size - 1) // size)
    return answer


# ---- health and attendance ------------------------------------------------------------------

@route('GET', r'StudentAPI/GetHealthInfoByStudentId/(?P<student_id>[^/]+)')
def cms_health(req, student_id):
    h = find(DATA['health'], StudentId=student_id)
    if h is None:
        return ok([])
    eyes = h['EyeVisionL'] if h['EyeVisionL'] == h['EyeVisionR'] else 'L %s, R %s' % (h['EyeVisionL'], h['EyeVisionR'])
    return ok([{'Height': h['Height'], 'Weight': h['Weight'], 'BloodGrp': h['BloodGroup'],
                'AllegricTo': h['AllergicTo'], 'Teeth': h['Teeth'], 'EyeVision': eyes}])


@route('GET', r'ACEStudentService\.svc/GetStudentHealthDetail/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_health(req, user, student_id):
    student = erp_student(user, student_id)
    if student is None:
        return fail('Not accessible')
    h = find(DATA['health'], StudentId=student['Id'])
    return ok([{'fsHeight': h['Height'], 'fsWeight': h['Weight'], 'fsBloodGrp': h['BloodGroup'],
                'fsAllegricTo': h['AllergicTo'], 'EyeVisionL': h['EyeVisionL'], 'EyeVisionR': h['EyeVisionR']}]
              if h else [])


@route('GET', r'ACEStudentService\.svc/GetStudentAttendance/(?P<user>[^/]+)/(?P<student_id>[^/]+)')
def erp_student_attendance(req, user, student_id):
    student = erp_student(user, student_id)
    if student is None:
        return fail('Not accessible')
    months = {}
    with LOCK:
        for mark in DATA['attendance']:
            if str(mark['StudentId']) == str(student['Id']) and mark['Status'] != 'Holiday':
                day = parse_date(mark['Date'])
                total = months.setdefault((day.year, day.month), [day.strftime('%B %Y'), 0, 0])
                total[1] += mark['Status'] == 'Present'
                total[2] += 1
    return ok([{'fsGroupName': n, 'TotalAttend': a, 'TotalWorking': w} for _, (n, a, w) in sorted(months.items())])
